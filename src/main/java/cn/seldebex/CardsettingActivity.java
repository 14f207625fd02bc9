/*
 * Shows four card tiles. Tapping a tile builds a login URL for an external system from the server
 * constants, the stored merId and an extSysId that differs per tile, then opens a web-view
 * activity with that URL, a title and a type or flag extra. merId is read once from preferences in
 * onCreate, and the back button only finishes the screen.
 */
package cn.seldebex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.util.Constants;
import cn.seldebex.view.CircularAnimUtil;

public class CardsettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_card1,iv_card2,iv_card3,iv_card4;
	private String url;
	private CardsettingActivity mCardsettingActivity;
	private String merId;
	private Button btn_back;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_setting);
		mCardsettingActivity=this;
		allActivity.add(mCardsettingActivity);
		// Read once here, so every tile uses this value. An absent key gives "", and the URLs then
		// carry an empty merId.
		merId=sp.getString("merId","");
		init();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.button1);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("信用卡管家");
		iv_card1=(ImageView) findViewById(R.id.iv_card1);
		iv_card2=(ImageView) findViewById(R.id.iv_card2);
		iv_card3=(ImageView) findViewById(R.id.iv_card3);
		iv_card4=(ImageView) findViewById(R.id.iv_card4);
		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		iv_card3.setOnClickListener(this);
		iv_card4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Intent i is declared inside the first case, and the later cases can assign it because a
		// switch body is one scope. Moving that case below the others, or deleting it, stops the
		// later cases from compiling.
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.iv_card1:
			// Example result: host + extSysLogin path +
			// "?agentId=<agent>&merId=<merId>&appType=android&extSysId=0035&appType=android&clientModel=",
			// followed by the manufacturer and model joined with no separator.
			url=Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
					+ Constants.server_agent_id + "&merId="
					+ merId+"&appType="+"android"+"&extSysId="+ "0035"+
					"&appType="+"android"+"&clientModel="+Build.MANUFACTURER+Build.MODEL;
			Intent i = new Intent(mCardsettingActivity, WebViewMoreActivity2.class);
			i.putExtra("url", url);
			i.putExtra("falg", "xyk");
			i.putExtra("title", "信用卡申请");
			// CircularAnimUtil.startActivity receives the intent, the tapped image and a colour
			// resource and launches the target. Every tile passes R.color.white.
			CircularAnimUtil.startActivity(mCardsettingActivity, i, iv_card1,R.color.white);
			break;
		case R.id.iv_card2:
			i = new Intent(mCardsettingActivity, WebViewActivity.class);
			url=Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
			+ Constants.server_agent_id + "&merId="+ merId+"&extSysId="+ "0043" ;
			i.putExtra("url", url);
			i.putExtra("title", "信用卡测评");
			i.putExtra("type", "信用卡还款");
			CircularAnimUtil.startActivity(mCardsettingActivity, i, iv_card2,R.color.white);
			break;
		case R.id.iv_card3:
			i = new Intent(mCardsettingActivity, WebViewActivity.class);
			url=Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
			+ Constants.server_agent_id + "&merId="+ merId+"&extSysId="+ "0012" ;
			i.putExtra("url", url);
			i.putExtra("title", "信用卡还款");
			i.putExtra("type", "信用卡还款");
			CircularAnimUtil.startActivity(mCardsettingActivity, i, iv_card3,R.color.white);
			break;
		case R.id.iv_card4:
			i = new Intent(mCardsettingActivity, WebViewHkActivity.class);
			// This URL is built into the local url2, so the url field keeps whatever an earlier
			// tap stored in it.
			String url2=Constants.server_host + Constants.server_extSysLogin_url + "?agentId="
			+ Constants.server_agent_id + "&merId="+ merId+"&extSysId="+ "0042" ;
			i.putExtra("url", url2);
			i.putExtra("title", "智能还款");
			i.putExtra("type", "信用卡还款");
			CircularAnimUtil.startActivity(mCardsettingActivity, i, iv_card4,R.color.white);
			break;
		}
	}
}
