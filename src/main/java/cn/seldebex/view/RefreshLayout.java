/*
 * Adds load-more to a SwipeRefreshLayout: touches record where a drag started and where it last
 * was, and on release, or when the list stops scrolling, a load fires if the list shows its last
 * row and the last drag went up by more than the touch slop. mLoading blocks repeats until the
 * caller passes false to setLoading.
 */
package cn.seldebex.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 在 SwipeRefreshLayout 的下拉刷新上增加上拉加载：在列表底部向上拖动时回调 onLoad。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	private final int mTouchSlop;
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	/** 按下时的 y */
	private float mDownY;
	/** 最后一次的 y */
	private float mLastY;
	/** 是否正在加载 */
	private boolean mLoading = false;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The child list is found once, after the first layout, and gets this class's scroll
		// listener, which replaces any listener set on it before.
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					mListView = (ListView) child;
					mListView.setOnScrollListener(mScrollListener);
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = event.getY();
			if (canLoad()) {
				loadData();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** 未在加载、已设置监听、列表到底且是上拉操作 */
	private boolean canLoad() {
		return !mLoading && mOnLoadListener != null && isBottom() && isPullUp();
	}

	/** 列表最后可见的是最后一项 */
	private boolean isBottom() {
		if (mListView == null || mListView.getAdapter() == null) {
			return false;
		}
		int count = mListView.getAdapter().getCount();
		// An empty list never counts as at the bottom, so it never loads.
		return count > 0 && mListView.getLastVisiblePosition() == count - 1;
	}

	/** 向上拖动超过 touch slop */
	private boolean isPullUp() {
		// With a 16 px slop, down at y=500 and last at y=480 gives 20 px, which counts as a pull
		// up.
		return mDownY - mLastY > mTouchSlop;
	}

	/**
	 * Resetting mLastY makes isPullUp false until the finger moves again, so the idle-scroll check
	 * after this release cannot load a second time; loading is set before the callback so onLoad
	 * may end it at once with setLoading(false).
	 */
	private void loadData() {
		// 同一次拖动只触发一次
		mLastY = mDownY;
		setLoading(true);
		mOnLoadListener.onLoad();
	}

	/**
	 * 设置加载状态，加载完成后传 false
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/** 滑动停在底部时也检查一次 */
	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reuses the last drag's points: a fling that started upward and settles on the last
			// row still loads.
			if (scrollState == SCROLL_STATE_IDLE && canLoad()) {
				loadData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 上拉加载回调
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}
