/*
 * Shared base for the screens. onCreate opens the private "pos" preferences and prepares a loading
 * dialog for subclasses to show around network work. Every touch reaches dispatchTouchEvent first,
 * where a rightward swipe that starts at the left edge finishes the screen before child views see
 * the release.
 */
package cn.seldebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：sp 为 "pos" 配置，dialog 为加载框，allActivity 记录打开的界面。
 * 从屏幕左边缘向右滑动可关闭当前界面（侧滑返回），setSwipeBackEnabled 可关掉它。
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Screens add themselves in their own onCreate and are removed in onDestroy.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();
	protected SharedPreferences sp;
	protected ProgressDialog dialog;
	private boolean swipeBackEnabled = true;
	private float downX, downY;
	private boolean fromEdge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("pos", Context.MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载，请稍后...");
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void setSwipeBackEnabled(boolean enabled) {
		swipeBackEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnabled) {
			float density = getResources().getDisplayMetrics().density;
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				// Recomputed on every ACTION_DOWN, so the edge flag never carries over from an
				// earlier gesture.
				fromEdge = downX < 24 * density;
			} else if (ev.getAction() == MotionEvent.ACTION_UP && fromEdge) {
				float dx = ev.getX() - downX;
				// Only the press and release points count. With density 2, a press at x=30
				// released at x=260 and 50 px lower gives dx=230, above 200 and above 100, so the
				// screen finishes and the release is consumed.
				if (dx > 100 * density && dx > 2 * Math.abs(ev.getY() - downY)) {
					finish();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive its activity.
		dialog.dismiss();
		allActivity.remove(this);
		super.onDestroy();
	}
}
