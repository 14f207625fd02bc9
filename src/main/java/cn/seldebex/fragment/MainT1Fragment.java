/*
 * Home page: inflates fragment_home and, on first creation, places Fragment_one and Fragment_two
 * in its two containers through the child fragment manager.
 */
package cn.seldebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.seldebex.R;

/**
 * 首页：上下两块，分别是子 Fragment_one 和 Fragment_two。
 */
public class MainT1Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// After recreation the child manager restores both children itself; adding them again
		// would put duplicates in each container.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.home_one, new Fragment_one())
					.add(R.id.home_two, new Fragment_two()).commit();
		}
		return view;
	}
}
