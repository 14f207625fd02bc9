/*
 * Inflates fragment_select and sets iv_select to the drawable returned by picture(), a hook that
 * subclasses override, so every tier panel shares this layout and view code.
 */
package cn.seldebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.seldebex.R;

/**
 * 分享页的等级面板：入门级。SelectFragment2、SelectFragment3 只换图片。
 */
public class SelectFragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select, container, false);
		((ImageView) view.findViewById(R.id.iv_select)).setImageResource(picture());
		return view;
	}

	/** 本等级的图片 */
	protected int picture() {
		// An override replaces only this id.
		return R.drawable.tier_rumen;
	}
}
