/*
 * Opens the dialer with the service number filled in; ACTION_DIAL does not place the call, so the
 * user still confirms it.
 */
package cn.seldebex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打客服电话：打开拨号界面并填好号码。
 */
public class TelPhoneUtils {

	public static void TelPhone(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.service_phone));
		activity.startActivity(intent);
	}
}
