/*
 * Stand-in for the customer-chat SDK's MQIntentBuilder (com.meiqia.meiqiasdk), which no registry serves:
 * it builds the Intent for MQConversationActivity, a plain stand-in chat screen. The chat service is not rebuilt.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
	private final Intent intent;

	public MQIntentBuilder(Context context) {
		intent = new Intent(context, MQConversationActivity.class);
	}

	/** 顾客在商户系统中的编号 */
	public MQIntentBuilder setCustomizedId(String customizedId) {
		intent.putExtra(MQConversationActivity.CUSTOMIZED_ID, customizedId);
		return this;
	}

	/** 顾客资料，如 name */
	public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
		intent.putExtra(MQConversationActivity.CLIENT_INFO, clientInfo);
		return this;
	}

	public Intent build() {
		return intent;
	}
}
