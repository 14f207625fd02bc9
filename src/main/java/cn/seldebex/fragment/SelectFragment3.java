/*
 * The SelectFragment1 panel with picture() returning the tier_zongshi image.
 */
package cn.seldebex.fragment;

import cn.seldebex.R;

/**
 * 分享页的等级面板：宗师级。
 */
public class SelectFragment3 extends SelectFragment1 {

	@Override
	protected int picture() {
		return R.drawable.tier_zongshi;
	}
}
