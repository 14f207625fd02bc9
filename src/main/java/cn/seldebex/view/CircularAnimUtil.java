/*
 * Plays a circular reveal of a color or image over the whole window, then starts another activity.
 * startActivity adds a full-window overlay to the decor view, grows it from the trigger's center
 * to the farthest corner, starts the intent when the animation ends and removes the overlay after
 * a further delay. When there is nothing to measure, the intent starts at once without animation.
 */
package cn.seldebex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆形揭露动画跳转：从触发控件中心扩散出一层颜色，铺满窗口后再打开新的 Activity。
 */
public class CircularAnimUtil {

	/** 揭露动画时长(毫秒) */
	private static final long DURATION = 500;
	/** 新页面启动后移除遮罩的延时(毫秒)，避免旧页面闪现 */
	private static final long REMOVE_DELAY = 500;

	/**
	 * 以 triggerView 的中心为圆心，用 colorOrImageRes 铺满窗口，动画结束后启动 intent。
	 * 触发控件没有尺寸或未挂到窗口上时直接启动。
	 *
	 * @param colorOrImageRes 颜色或图片资源 id，如 R.color.white
	 */
	public static void startActivity(final Activity thisActivity,
			final Intent intent, View triggerView, int colorOrImageRes) {
		final ViewGroup decorView = (ViewGroup) thisActivity.getWindow().getDecorView();
		// A reveal needs an attached, measured view and a sized window; without them neither the
		// center nor the radius can be computed.
		if (triggerView == null || triggerView.getWidth() == 0
				|| triggerView.getHeight() == 0
				|| !triggerView.isAttachedToWindow()
				|| decorView.getWidth() == 0 || decorView.getHeight() == 0) {
			thisActivity.startActivity(intent);
			return;
		}

		// 圆心：触发控件中心在 decorView 中的坐标
		int[] trigger = new int[2];
		int[] decor = new int[2];
		triggerView.getLocationInWindow(trigger);
		decorView.getLocationInWindow(decor);
		// Window coordinates made relative to the decor view: a 200x100 trigger at (400, 1600)
		// with the decor at (0, 0) gives a center of (500, 1650).
		int cx = trigger[0] - decor[0] + triggerView.getWidth() / 2;
		int cy = trigger[1] - decor[1] + triggerView.getHeight() / 2;
		int w = decorView.getWidth();
		int h = decorView.getHeight();
		// 半径取圆心到最远角的距离，保证盖满整个窗口
		float finalRadius = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy));

		final ImageView overlay = new ImageView(thisActivity);
		overlay.setScaleType(ImageView.ScaleType.FIT_XY);
		overlay.setImageResource(colorOrImageRes);
		// Added last, so it draws above all window content.
		decorView.addView(overlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Animator anim = ViewAnimationUtils.createCircularReveal(overlay, cx, cy, 0, finalRadius);
		anim.setDuration(DURATION);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				thisActivity.startActivity(intent);
				decorView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Removed only later, so the overlay keeps covering the old screen while
						// the new one opens.
						decorView.removeView(overlay);
					}
				}, REMOVE_DELAY);
			}
		});
		anim.start();
	}
}
