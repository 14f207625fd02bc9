/*
 * Builds the second home-screen grid of nine tiles, each mapped in onClick to one screen opened
 * through CircularAnimUtil.startActivity, with the tapped tile as the animation source. init
 * caches the merchant id from the "pos" preferences and makes this fragment the click listener of
 * every tile. Web tiles pass a "url" extra, built from Constants, merId and a fixed extSysId code
 * or given as a fixed address, together with "title" and "type". The other tiles open native
 * screens, and main_5 and main_9 both lead to TradingActivity.
 */
package cn.seldebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.seldebex.DailiActivity;
import cn.seldebex.MainActivity;
import cn.seldebex.MyToZhuanZhangActivity;
import cn.seldebex.R;
import cn.seldebex.ScoreDetailsAcitivty;
import cn.seldebex.TradingActivity;
import cn.seldebex.WebViewAct;
import cn.seldebex.WebViewActivity;
import cn.seldebex.util.Constants;
import cn.seldebex.view.CircularAnimUtil;

public class Fragment_two extends Fragment implements View.OnClickListener {
	private View t1Layout;
	/**
	 * Declared as Activity but assigned a MainActivity cast in init, so any other host makes init
	 * throw.
	 */
	private Activity mainActivity;
	private View btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9;
	private String isAuthentication, merId;
	private SharedPreferences sp;
	/**
	 * Holds the last URL built by the main_4 branch; no other branch reads or writes it.
	 */
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing container with attachToRoot false keeps the layout params from the XML root
		// without adding the view twice; the fragment manager attaches it.
		t1Layout = inflater.inflate(R.layout.mian_fg_two, container, false);
		init(t1Layout);
		return t1Layout;
	}

	private void init(View view) {
		mainActivity = (MainActivity) getActivity();
		sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
		// merId is cached once per view creation; a missing key yields "", which gives an empty
		// merId parameter in the URLs.
		merId = sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		btn_1 = view.findViewById(R.id.main_1);
		btn_2 = view.findViewById(R.id.main_2);
		btn_3 = view.findViewById(R.id.main_3);
		btn_4 = view.findViewById(R.id.main_4);
		btn_5 = view.findViewById(R.id.main_5);
		btn_6 = view.findViewById(R.id.main_6);
		btn_7 = view.findViewById(R.id.main_7);
		btn_8 = view.findViewById(R.id.main_8);
		btn_9 = view.findViewById(R.id.main_9);

		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		btn_9.setOnClickListener(this);

	}

	// 打开自己借页面
	private void openLoanPage(String isAuthentication, View view) {
		// 跳转浏览器
		Intent intent = new Intent(mainActivity,
				WebViewActivity.class);
		// With merId "55", the URL ends "?agentId=" + agent id + "&merId=55&extSysId=0020".
		String url = Constants.server_host
				+ Constants.server_extSysLogin_url+ "?agentId="
				+ Constants.server_agent_id + "&merId="
				+ merId + "&extSysId="
				+ "0020";
		intent.putExtra("url", url);
		intent.putExtra("title", "自己借");
		intent.putExtra("type", "贷款");
		CircularAnimUtil.startActivity(mainActivity, intent, view, R.color.white);
	}

	@Override
	public void onClick(View v) {
		// There is no default case, so a click from any view not wired in init is ignored.
		switch (v.getId()) {
		case R.id.main_7:
			Intent intent1 = new Intent(mainActivity, DailiActivity.class);
			CircularAnimUtil.startActivity(mainActivity, intent1,
					btn_7, R.color.white);
			break;

		case R.id.main_8:
			// isAuthentication is forwarded, but openLoanPage does not read it.
			openLoanPage(isAuthentication, btn_8);
			break;
		case R.id.main_4:
			Intent intent3 = new Intent(mainActivity, WebViewAct.class);
			url = Constants.server_host
					+ Constants.server_extSysLogin_url+ "?agentId="
					+ Constants.server_agent_id + "&merId="
					+ merId + "&extSysId="
					+ "0017";
			intent3.putExtra("url", url);
			intent3.putExtra("title", "门店登记");
			intent3.putExtra("type", "手机充值");
			CircularAnimUtil.startActivity(mainActivity, intent3, btn_4,
					R.color.white);
			break;
			
		case R.id.main_2:
			Intent intentxing = new Intent(mainActivity, WebViewActivity.class);
			// This address is fixed and does not depend on merId or Constants, unlike the other
			// web tiles.
			String xingurl = "https://ipcrs.pbccrc.org.cn/";
			intentxing.putExtra("url", xingurl);
			intentxing.putExtra("title", "征信查询");
			intentxing.putExtra("type", "手机充值");
			CircularAnimUtil.startActivity(mainActivity, intentxing, btn_2,
					R.color.white);
			break;
			
		case R.id.main_6:
			Intent intent5 = new Intent(mainActivity, ScoreDetailsAcitivty.class);
			CircularAnimUtil.startActivity(mainActivity, intent5, btn_6,
					R.color.white);
			break;
		case R.id.main_9:
			// main_5 below starts the same TradingActivity with no extras, so the two tiles differ
			// only in which view the animation starts from.
			Intent intent6 = new Intent(mainActivity, TradingActivity.class);
			CircularAnimUtil.startActivity(mainActivity, intent6, btn_9,
					R.color.white);
			break;
		case R.id.main_3:
			// This uses extSysId 0001 and sets both title and type to the same label.
			Intent intent2 = new Intent(mainActivity, WebViewActivity.class);
			String pathurl = Constants.server_host + Constants.server_extSysLogin_url
					+ "?agentId=" + Constants.server_agent_id + "&merId="
					+ merId + "&extSysId="+ "0001";
			intent2.putExtra("url", pathurl);
			intent2.putExtra("title", "手机充值");
			intent2.putExtra("type", "手机充值");
			CircularAnimUtil.startActivity(mainActivity, intent2, btn_3,
					R.color.white);
			break;
		case R.id.main_1:
			
			Intent intent = new Intent(mainActivity, MyToZhuanZhangActivity.class);
			CircularAnimUtil.startActivity(mainActivity, intent, btn_1,
					R.color.white);
			break;
		case R.id.main_5:
			Intent intent7 = new Intent(mainActivity, TradingActivity.class);
			CircularAnimUtil.startActivity(mainActivity, intent7,
					btn_5, R.color.white);
			break;

		}

	}
}
