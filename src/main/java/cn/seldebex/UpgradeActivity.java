/*
 * Shows the membership upgrade screen. It reads the merchant id, merchant type and a referral
 * count from the inherited `sp` preferences, puts the count on a label, and chooses which upgrade
 * tiers are visible from the merchant type. Each tier tap builds an upgrade URL carrying the
 * merchant id, a fixed amount, a remark code and the app id, and passes it with a matching display
 * amount to WebViewMoreoneActivity. `init` must run before any click, because `onClick` compares
 * `merType` and reads `merId`, both set there.
 */
package cn.seldebex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.seldebex.util.Constants;
import cn.sharesdk.framework.ShareSDK;

@SuppressLint({ "HandlerLeak", "InflateParams" }) public class UpgradeActivity extends BaseActivity implements
		View.OnClickListener {
	private View platinum,share_popularize;
	private View sjdashi_layout,sjzongshi_layout;
	private String merId;
	private String merType;
	private String url;
	private TextView textView10;
	private Button back;
	private TextView jifen;
	private TextView tv_title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_activity);
		ShareSDK.initSDK(this);
		init();

	}
	
	
	private void init() {
		
		// A missing key reads as an empty string, so a merchant with no stored type matches
		// neither "A" nor "B" below.
		merId = sp.getString("merId", "");
		
		merType=sp.getString("merType", "");
		
		// Shown with a 人 suffix, so an unset count leaves only the suffix on the label.
		String tgSmSum=sp.getString("tgSmSum", "");
		
        back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name= (TextView)findViewById(R.id.tv_title);
		tv_title_name.setText("会员升级");
		
		share_popularize = findViewById(R.id.main_tuiguangshengji);
		platinum = findViewById(R.id.main_shengjibaijin);

		sjdashi_layout=findViewById(R.id.sjdashi_layout);
		sjzongshi_layout=findViewById(R.id.sjzongshi_layout);
		textView10=(TextView) findViewById(R.id.textView10);
		
		sjdashi_layout.setOnClickListener(this);
		sjzongshi_layout.setOnClickListener(this);
		textView10.setOnClickListener(this);
		share_popularize.setOnClickListener(this);
		platinum.setOnClickListener(this);
		
		jifen = (TextView)findViewById(R.id.textView2);
		jifen.setText(tgSmSum+"人");
		
		// For type B the first two tiers are hidden and only sjzongshi_layout is shown. Every
		// other type keeps the visibility set by the layout file.
		if(merType.equals("B")){
			
			platinum.setVisibility(View.GONE);
			sjdashi_layout.setVisibility(View.GONE);
			sjzongshi_layout.setVisibility(View.VISIBLE);
		}

	}
	
	
	
	
 
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.button1:

		finish();
	    break;


		case R.id.main_shengjibaijin:
		    
			// The amount is written twice, in transAmt and in the showValue extra, so both must
			// change together (38.00 here).
			url = Constants.server_host + Constants.server_doMerUpgrade_url
					+ "?merId=" + merId
					+ "&transAmt=38.00"
					+ "&gateId=weixin"
					+ "&upgradeRemark=nmf_ab"
					+ "&appId="+Constants.APPID;
		    
			Log.i("---__-----", url);
			
			Intent intent = new Intent(UpgradeActivity.this,
			WebViewMoreoneActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "升级");
			intent.putExtra("showValue", "38.00");
			intent.putExtra("back", "back");
			startActivity(intent);
			
		    break;

		case R.id.sjdashi_layout:

			// The same tier costs a different amount by type. Type A sends 128.00 with remark
			// nmf_ac, type B sends 98.00 with nmf_bc, and any other type does nothing on tap.
			if(merType.equals("A")){
				
				url = Constants.server_host + Constants.server_doMerUpgrade_url
						+ "?merId=" + merId
						+ "&transAmt=128.00"
						+ "&gateId=weixin"
						+ "&upgradeRemark=nmf_ac"
						+ "&appId="+Constants.APPID;
			    
				Log.i("---__-----", url);
				
				Intent intent2 = new Intent(UpgradeActivity.this,
				WebViewMoreoneActivity.class);
				intent2.putExtra("url", url);
				intent2.putExtra("title", "升级");
				intent2.putExtra("showValue", "128.00");
				intent2.putExtra("back", "back");
				startActivity(intent2);
				
			}

			else if(merType.equals("B")){
				
				 url = Constants.server_host + Constants.server_doMerUpgrade_url
							+ "?merId=" + merId
							+ "&transAmt=98.00"
							+ "&gateId=weixin"
							+ "&upgradeRemark=nmf_bc"
							+ "&appId="+Constants.APPID;
				    
					Log.i("---__-----", url);
					
					Intent intent2 = new Intent(UpgradeActivity.this,
					WebViewMoreoneActivity.class);
					intent2.putExtra("url", url);
					intent2.putExtra("title", "升级");
					intent2.putExtra("showValue", "98.00");
					intent2.putExtra("back", "back");
					startActivity(intent2);
			}
			
			break;
			
		case R.id.sjzongshi_layout:		
			   
				 // Sends the same 98.00 / nmf_bc request as the type-B branch above, whatever
				 // merType holds.
				 url = Constants.server_host + Constants.server_doMerUpgrade_url
							+ "?merId=" + merId
							+ "&transAmt=98.00"
							+ "&gateId=weixin"
							+ "&upgradeRemark=nmf_bc"
							+ "&appId="+Constants.APPID;
				    
					Log.i("---__-----", url);
					
					Intent intent5 = new Intent(UpgradeActivity.this,
					WebViewMoreoneActivity.class);
					intent5.putExtra("url", url);
					intent5.putExtra("title", "升级");
					intent5.putExtra("showValue", "98.00");
					intent5.putExtra("back", "back");
					startActivity(intent5);
					
			break;
		
		
		// textView10 is registered as a listener but has no case, so its taps end here and do
		// nothing.
		default:
			break;

		}
	}

}
