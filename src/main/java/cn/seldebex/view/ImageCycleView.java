/*
 * Banner that pages through drawable images in a ViewPager, with a translucent title strip at the
 * bottom. setImageResources installs the lists and a new adapter; a main-thread handler then moves
 * one page every three seconds and wraps to the first. The cycle runs only while the view is
 * attached and has more than one image: attaching starts it, detaching stops it, and setting new
 * images restarts it. Each page change shows the title at the same index, and a tap on an image
 * goes to the listener with its position.
 */
package cn.seldebex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播图：ViewPager 显示图片，底部显示当前图片标题，每 3 秒切换到下一张（循环）。
 */
public class ImageCycleView extends LinearLayout {

	/** 自动切换间隔(毫秒) */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	private TextView mTitleView;
	/**
	 * Bound to the main looper, so the cycle moves the pager on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 图片资源 id */
	private ArrayList<Integer> mImageList = new ArrayList<Integer>();
	/** 图片标题，与图片一一对应 */
	private ArrayList<String> mTitleList = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private int mStype;

	/** 切到下一张，最后一张之后回到第一张 */
	private final Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mImageList.size();
			if (count > 1) {
				// With three images on page 2, (2 + 1) % 3 moves back to page 0; reposting keeps
				// the cycle going, and with one image or none it stops posting.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		FrameLayout frame = new FrameLayout(context);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mViewPager = new ViewPager(context);
		// A unique id lets the pager's state be saved and restored with the view hierarchy.
		mViewPager.setId(View.generateViewId());
		frame.addView(mViewPager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// 底部半透明标题栏
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setBackgroundColor(0x66000000);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitleView.setSingleLine(true);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		mTitleView.setPadding(padding * 2, padding, padding * 2, padding);
		frame.addView(mTitleView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Fires for swipes and for the automatic cycle alike, since both change the selected page.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	/**
	 * 设置轮播图片
	 *
	 * @param imageUrlList 图片资源 id
	 * @param imageTitleList 每张图片的标题
	 * @param imageCycleViewListener 点击回调
	 * @param stype 类型
	 */
	public void setImageResources(ArrayList<Integer> imageUrlList,
			ArrayList<String> imageTitleList,
			ImageCycleViewListener imageCycleViewListener, int stype) {
		// Null lists become empty ones; the given lists are kept, not copied, so the adapter reads
		// them directly.
		mImageList = imageUrlList != null ? imageUrlList : new ArrayList<Integer>();
		mTitleList = imageTitleList != null ? imageTitleList : new ArrayList<String>();
		mListener = imageCycleViewListener;
		mStype = stype;
		// A new adapter starts at the first page, so the first title is shown to match.
		mViewPager.setAdapter(new ImagePagerAdapter());
		showTitle(0);
		// When already attached, onAttachedToWindow ran with the old list, so the cycle is
		// restarted here; otherwise attaching starts it.
		if (isAttachedToWindow()) {
			startImageCycle();
		}
	}

	private void showTitle(int position) {
		// A missing title shows as empty text, so the title list may be shorter than the image
		// list.
		mTitleView.setText(position < mTitleList.size() ? mTitleList.get(position) : "");
	}

	private void startImageCycle() {
		// Clearing first means repeated starts never leave two pending posts, which would double
		// the speed.
		stopImageCycle();
		if (mImageList.size() > 1) {
			mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
		}
	}

	private void stopImageCycle() {
		mHandler.removeCallbacks(mCycleRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the handler from posting to a removed view and holding on to
		// it.
		stopImageCycle();
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView per page; destroyItem removes it again once the pager drops that
			// page.
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(mImageList.get(position));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is the index in mImageList, not a count of pages seen.
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图点击回调
	 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
