/*
 * The SelectFragment1 panel with picture() returning the tier_dashi image.
 */
package cn.seldebex.fragment;

import cn.seldebex.R;

/**
 * 分享页的等级面板：大师级。
 */
public class SelectFragment2 extends SelectFragment1 {

	@Override
	protected int picture() {
		return R.drawable.tier_dashi;
	}
}
