/*
 * Builds the first home-screen grid of nine tiles. Each tap either opens another screen through
 * CircularAnimUtil.startActivity, using the tapped tile as the animation source, or swaps a
 * different fragment into the parent's content area. init reads the merchant id from the "pos"
 * preferences once and routes every tile to onClick, which switches on the view id. Most web tiles
 * build a login URL from Constants, the merchant id and a fixed extSysId code, and pass it as the
 * "url" extra along with "title" and sometimes "type".
 */
package cn.seldebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.CardsettingActivity;
import cn.seldebex.EarningPowerAcitivty;
import cn.seldebex.MainActivity;
import cn.seldebex.PayListActivity;
import cn.seldebex.R;
import cn.seldebex.Statistics_Activity;
import cn.seldebex.WebViewActivity;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.seldebex.view.CircularAnimUtil;
import cn.seldebex.web.WebcViewActivity;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class Fragment_one extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; init looks up every tile in it.
	 */
	private View t1Layout;
	/**
	 * Host activity, cast in onCreateView; it is the Context for every Intent and the source of
	 * the tab views below.
	 */
	private MainActivity mainActivity;
	private View btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9;
	private String isAuthentication, merId;
	
	private SharedPreferences sp;
	
	/**
	 * Tab icons and labels that belong to the host activity's layout, not to this fragment's
	 * layout; only the main_zhuanzhang1 branch recolors them.
	 */
	private ImageView mainT1Image, mainT2Image;
	private TextView mainT1Text, mainT2Text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.mian_fg_one, null);
		// The cast throws ClassCastException unless the host is MainActivity, so this fragment can
		// only live inside that activity.
		mainActivity = (MainActivity) getActivity();
		init();
		return t1Layout;
	}

	private void init() {
		// merId is read here once per view creation, so a later change to the preference is not
		// seen until onCreateView runs again. A missing key gives "", which leaves the merId
		// parameter empty in every URL built below.
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merId = sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication", "");
		btn_1 = t1Layout.findViewById(R.id.main_yue);
		btn_2 = t1Layout.findViewById(R.id.main_fanyong);
		btn_3 = t1Layout.findViewById(R.id.main_jifen);
		btn_4 = t1Layout.findViewById(R.id.main_zhuanzhang);
		btn_5 = t1Layout.findViewById(R.id.main_jifenshangcheng);
		btn_6 = t1Layout.findViewById(R.id.main_chongzhi);
		btn_7 = t1Layout.findViewById(R.id.main_yiyuanduobao);
		btn_8=t1Layout.findViewById(R.id.main_zhuanzhang1);
		btn_9=t1Layout.findViewById(R.id.main_huankuan1);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		btn_9.setOnClickListener(this);
		
		// These lookups search the activity's view tree, so the tab views must already exist there
		// when this fragment's view is created; otherwise they are null and the main_zhuanzhang1
		// branch fails.
		mainT1Image = (ImageView) mainActivity.findViewById(R.id.main_t1_image);
		mainT2Image = (ImageView) mainActivity.findViewById(R.id.main_t2_image);
		mainT1Text = (TextView) mainActivity.findViewById(R.id.main_t1_text);
		mainT2Text = (TextView) mainActivity.findViewById(R.id.main_t2_text);
	}

	// 打开鼓励金页面
	private void openLoanPage(String isAuthentication, View view) {
	// 跳转浏览器
		Intent intent = new Intent(mainActivity, WebViewActivity.class);
		// With merId "123", the result reads server_host + server_extSysLogin_url + "?agentId=" +
		// agent id + "&merId=123&extSysId=0040".
		String url = Constants.server_host + Constants.server_extSysLogin_url
				+ "?agentId=" + Constants.server_agent_id + "&merId="
				+ merId + "&extSysId="+ "0040";
		intent.putExtra("url", url);
		intent.putExtra("title", "鼓励金");
		intent.putExtra("type", "贷款");
		CircularAnimUtil.startActivity(mainActivity, intent,
					view, R.color.white);
	}

	@Override
	public void onClick(View v) {
		// getParentFragment() returns null when this fragment is not nested, and the call then
		// throws on every tap before the switch is reached. So this fragment must be added as a
		// child of another fragment.
		FragmentManager fragmentManager = getParentFragment().getFragmentManager();// 获取管理，因为Fragment在Fragemnt中所以使用getParentFragment()
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Each case passes its own tile field, not v, as the view to CircularAnimUtil; the two are
		// the same view because the ids match.
		switch (v.getId()) {
		case R.id.main_yue:
			Intent intent = new Intent(mainActivity, Statistics_Activity.class);
			CircularAnimUtil.startActivity(mainActivity, intent,
					btn_1, R.color.white);
			break;
		case R.id.main_fanyong:
			Intent intent1 = new Intent(mainActivity,
					EarningPowerAcitivty.class);
			CircularAnimUtil.startActivity(mainActivity, intent1,
					btn_2, R.color.white);
			break;
		case R.id.main_jifen:
			// isAuthentication is passed along, but openLoanPage builds its URL from merId and
			// extSysId alone.
			openLoanPage(isAuthentication, btn_3);
			break;

		case R.id.main_chongzhi:
			Intent lottery = new Intent(mainActivity, WebcViewActivity.class);
			String lotteryurl = Constants.server_host + Constants.server_extSysLogin_url
					+ "?agentId=" + Constants.server_agent_id + "&merId="
					+ merId + "&extSysId="+ "0032";
			lottery.putExtra("url", lotteryurl);
			lottery.putExtra("title", "彩票");
			CircularAnimUtil.startActivity(mainActivity, lottery,
					btn_6, R.color.white);
			break;
			
		case R.id.main_zhuanzhang:
			Intent intent3 = new Intent(mainActivity, PayListActivity.class);
			CircularAnimUtil.startActivity(mainActivity, intent3,
					btn_4, R.color.white);
			break;
		case R.id.main_jifenshangcheng://客服
			// MQIntentBuilder :参数具体可见文档
			String customizedId = CommUtil.addBarToMobile(sp.getString("loginId", "")); // 该用户在商户系统中的唯一编号(要求必填)
			String name = sp.getString("merName", "");
			HashMap<String,String> info = new HashMap<>();//用来设置客户资料(可选项)
			info.put("name",name);// 客户昵称
			Intent intentmeiqia = new MQIntentBuilder(mainActivity)
			.setCustomizedId(customizedId).setClientInfo(info).build();
			CircularAnimUtil.startActivity(mainActivity, intentmeiqia,
					btn_5, R.color.white);
			break;
		case R.id.main_yiyuanduobao:
			Intent intent6 = new Intent(mainActivity, WebcViewActivity.class);
			String url1 = Constants.server_host + Constants.server_extSysLogin_url
					+ "?agentId=" + Constants.server_agent_id + "&merId="
					+ merId + "&extSysId="+ "0020";
			intent6.putExtra("url", url1);
			intent6.putExtra("title", "自己借");
			intent6.putExtra("type", "手机充值");
			CircularAnimUtil.startActivity(mainActivity, intent6,
					btn_7, R.color.white);
			break;
			
		case R.id.main_zhuanzhang1:
			// Tab 1 turns gray (#82858b) and tab 2 green (#37cb35), so the bottom tabs match the
			// fragment shown next.
			mainT1Image.setImageResource(R.drawable.iconfont_zhuyeh);
			mainT1Text.setTextColor(Color.parseColor("#82858b"));
			mainT2Image.setImageResource(R.drawable.iconfont_fenxiangl);
			mainT2Text.setTextColor(Color.parseColor("#37cb35"));
			
			fragmentTransaction.replace(R.id.main_viewArea, new MainT4Fragment());
			// Adding to the back stack lets Back undo the replace and bring the previous content
			// of main_viewArea back.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
			
		case R.id.main_huankuan1:

			// The manufacturer and model are joined with no separator: maker "Abc" and model "X1"
			// give clientModel=AbcX1.
			String applyCreditCardUrl = Constants.server_host
			+ Constants.server_extSysLogin_url+ "?agentId="
			+ Constants.server_agent_id + "&merId="
			+ merId +"&appType=" + "android" + "&extSysId="
			+ "0035" + "&appType=" + "android"+ "&clientModel="+Build.MANUFACTURER+Build.MODEL;
			Intent cardIntent = new Intent(getActivity(), CardsettingActivity.class);
			cardIntent.putExtra("url", applyCreditCardUrl);
			// The extra key is spelled "falg", so the receiving screen must read that exact key.
			cardIntent.putExtra("falg", "xyk");
			cardIntent.putExtra("title", "信用卡申请");
			CircularAnimUtil.startActivity(mainActivity, cardIntent,
					btn_9, R.color.white);
			break;
				
		default:
			break;
		}

	}
}
