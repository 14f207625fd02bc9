/*
 * Shows SimpleAdapter rows with alternating backgrounds, leaving all binding of the from/to
 * columns to SimpleAdapter.
 */
package cn.seldebex.adapder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 行背景颜色交替的 SimpleAdapter
 */
public class AltColorAdapter extends SimpleAdapter {
	private static final int[] COLORS = { Color.WHITE, Color.parseColor("#f0f0f0") };

	public AltColorAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The color follows the position, not the recycled view, so reuse keeps the pattern: rows
		// 0, 2, 4 get white and rows 1, 3, 5 the second color.
		view.setBackgroundColor(COLORS[position % COLORS.length]);
		return view;
	}
}
