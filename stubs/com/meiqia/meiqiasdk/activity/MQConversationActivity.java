/*
 * Stand-in for the customer-chat SDK's conversation screen (com.meiqia.meiqiasdk), which no registry serves:
 * a plain screen that shows the customer id and name it was given. No chat service is reached.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {
	public static final String CUSTOMIZED_ID = "customizedId";
	public static final String CLIENT_INFO = "clientInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<?, ?> info = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("在线客服\n客户编号：" + getIntent().getStringExtra(CUSTOMIZED_ID)
				+ "\n客户名称：" + (info == null ? "" : info.get("name")));
		setContentView(text);
	}
}
