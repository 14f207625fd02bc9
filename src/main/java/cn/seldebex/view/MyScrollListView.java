/*
 * Makes a ListView measure at the full height of all its rows, so a scrolling parent scrolls it
 * instead of the list scrolling itself.
 */
package cn.seldebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在 ScrollView 里的 ListView：测量全部行，高度展开显示所有条目。
 */
public class MyScrollListView extends ListView {

	public MyScrollListView(Context context) {
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec holds the mode in its top two bits, so shifting right by two keeps the
		// largest size within the remaining bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
