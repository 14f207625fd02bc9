/*
 * Stand-in for the share SDK (cn.sharesdk), which no registry serves: only the members the app calls.
 * It does no sharing of its own; Platform.share hands the content to the WeChat app on the phone.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	/** 按名称（Wechat.NAME、WechatMoments.NAME）取分享平台；两者都交给微信 */
	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
