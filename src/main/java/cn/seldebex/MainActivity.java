/*
 * Hosts two tabs in main_viewArea. showTab clears the fragment back stack, swaps in a fresh home
 * or share fragment and recolors the tab bar, while the back stack listener recolors the bar from
 * whichever fragment is actually showing, so the bar follows fragments pushed or popped from
 * elsewhere. On first creation the home tab is shown; after recreation the fragment manager
 * restores the previous fragment.
 */
package cn.seldebex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.fragment.MainT1Fragment;
import cn.seldebex.fragment.MainT4Fragment;

/**
 * 主界面：main_viewArea 中显示首页（MainT1Fragment）或分享页（MainT4Fragment），底部两个标签切换。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mainT1Image, mainT2Image;
	private TextView mainT1Text, mainT2Text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		allActivity.add(this);
		mainT1Image = (ImageView) findViewById(R.id.main_t1_image);
		mainT2Image = (ImageView) findViewById(R.id.main_t2_image);
		mainT1Text = (TextView) findViewById(R.id.main_t1_text);
		mainT2Text = (TextView) findViewById(R.id.main_t2_text);
		findViewById(R.id.main_t1_layout).setOnClickListener(this);
		findViewById(R.id.main_t2_layout).setOnClickListener(this);
		// 首页的“分享赚钱”把分享页压入回退栈，返回时标签随之复原
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
				// Any fragment other than the share page lights the home tab.
				markTab(current instanceof MainT4Fragment);
			}
		});
		// Skipped after recreation, since the restored fragment is already in place and replacing
		// it would create a new one.
		if (savedInstanceState == null) {
			showTab(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than the share tab, including the home tab, shows home.
		showTab(v.getId() == R.id.main_t2_layout);
	}

	private void showTab(boolean share) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Popping inclusively empties the back stack first, so a pushed share page does not remain
		// underneath the new tab.
		fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction()
				.replace(R.id.main_viewArea, share ? new MainT4Fragment() : new MainT1Fragment()).commit();
		markTab(share);
	}

	/**
	 * The two tabs always get opposite image and color pairs, so exactly one looks selected.
	 */
	private void markTab(boolean share) {
		mainT1Image.setImageResource(share ? R.drawable.iconfont_zhuyeh : R.drawable.iconfont_zhuyel);
		mainT1Text.setTextColor(Color.parseColor(share ? "#82858b" : "#37cb35"));
		mainT2Image.setImageResource(share ? R.drawable.iconfont_fenxiangl : R.drawable.iconfont_fenxiangh);
		mainT2Text.setTextColor(Color.parseColor(share ? "#37cb35" : "#82858b"));
	}
}
