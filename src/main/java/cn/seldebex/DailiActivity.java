/*
 * Shows the agent screen with three buttons. One opens a customer-chat screen built by
 * MQIntentBuilder, one opens JiamengActivity, and back finishes. The iv_hezuo image is looked up
 * but gets no click listener.
 */
package cn.seldebex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.seldebex.util.CommUtil;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

/**
 * 代理界面
 * 
 */
public class DailiActivity extends BaseActivity {
	private ImageView iv_daili;
	private Button btn_back, btn_kefu, btn_phone;
	private DailiActivity dailiActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daili);

		dailiActivity = this;

		allActivity.add(dailiActivity);

		init();
	}

	private void init() {
		
		btn_kefu = (Button) findViewById(R.id.btn_kefu);
		btn_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The chat is tagged with the stored loginId passed through
				// CommUtil.addBarToMobile. Missing loginId or merName values default to "", and
				// info carries only the name key.
				String customizedId = CommUtil.addBarToMobile(sp.getString("loginId",""));
		        String name = sp.getString("merName","");
		        HashMap<String,String> info = new HashMap<>();
		        info.put("name",name);
		 
		        Intent intent = new MQIntentBuilder(DailiActivity.this)
		                .setCustomizedId(customizedId)

		                .setClientInfo(info)

		                .build();

		        startActivity(intent);
			}
		});
		
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(dailiActivity,JiamengActivity.class));
			}
		});
		
		iv_daili = (ImageView) findViewById(R.id.iv_hezuo);

		btn_back = (Button) findViewById(R.id.acct_info_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
