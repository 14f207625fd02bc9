/*
 * Watches the touches passed to its ListView child and, on release, fires a refresh or load-more
 * callback if the finger travelled past a threshold after the list reached its top or bottom.
 * dispatchTouchEvent keeps two start points that follow the finger until the list is at an edge,
 * so only the drag beyond that edge counts. mState blocks further callbacks until refreshFinish or
 * loadmoreFinish returns it to idle.
 */
package cn.seldebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载更多的布局，XML 中唯一的子控件是 ListView。
 * 列表在顶部时下拉超过阈值松手触发 onRefresh，列表显示到最后一项时上拉超过阈值松手触发 onLoadMore。
 * 触摸事件照常传给列表。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 刷新/加载成功 */
	public static final int SUCCEED = 0;
	/** 刷新/加载失败 */
	public static final int FAIL = 1;

	/** 空闲 */
	private static final int STATE_IDLE = 0;
	/** 正在刷新 */
	private static final int STATE_REFRESHING = 1;
	/** 正在加载 */
	private static final int STATE_LOADING = 2;

	/** 触发刷新/加载的拖动距离(dp) */
	private static final int PULL_THRESHOLD_DP = 60;

	private OnRefreshListener mListener;
	private ListView mListView;
	private int mState = STATE_IDLE;
	private float mThreshold;
	/** 列表处于顶部后开始下拉的位置 */
	private float mPullDownStartY;
	/** 列表处于底部后开始上拉的位置 */
	private float mPullUpStartY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Threshold in pixels: on a screen of density 2.0, 60 dp becomes 120 px.
		mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// Only leaves the refreshing state, so a finish call for the other operation cannot end a
		// pending load.
		if (mState == STATE_REFRESHING) {
			mState = STATE_IDLE;
		}
	}

	/**
	 * 结束加载更多
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		if (mState == STATE_LOADING) {
			mState = STATE_IDLE;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPullDownStartY = y;
			mPullUpStartY = y;
			break;
		// Example with a 120 px threshold: touch at y=300 mid-list, the list reaches the top at
		// y=400, release at y=550; the start point stops at 400, so 150 px counts and refresh
		// fires.
		case MotionEvent.ACTION_MOVE:
			// 只计算列表到顶/到底之后的拖动距离
			if (!isAtTop()) {
				mPullDownStartY = y;
			}
			if (!isAtBottom()) {
				mPullUpStartY = y;
			}
			break;
		default:
			break;
		}
		// The event reaches the list first, so it still scrolls, and its result is returned
		// unchanged.
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP
				&& mState == STATE_IDLE && mListener != null) {
			// Pull-down is checked first; on a list that is at top and bottom at once, such as an
			// empty one, a downward drag refreshes and an upward drag loads.
			if (y - mPullDownStartY > mThreshold && isAtTop()) {
				mState = STATE_REFRESHING;
				mListener.onRefresh(this);
			} else if (mPullUpStartY - y > mThreshold && isAtBottom()) {
				mState = STATE_LOADING;
				mListener.onLoadMore(this);
			}
		}
		return handled;
	}

	/** 第一个 ListView 子控件 */
	private ListView getListView() {
		// Cached after the first find; with no ListView child it stays null and the children are
		// searched again on every call.
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					mListView = (ListView) child;
					break;
				}
			}
		}
		return mListView;
	}

	/** 列表没有条目，或第一项完全可见 */
	private boolean isAtTop() {
		ListView list = getListView();
		if (list == null || list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	/** 列表没有条目，或已显示到最后一项 */
	private boolean isAtBottom() {
		ListView list = getListView();
		if (list == null || list.getCount() == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1;
	}

	/**
	 * 刷新/加载更多回调
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
