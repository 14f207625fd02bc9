/*
 * Stand-in for the share SDK's Platform (cn.sharesdk), which no registry serves: share() hands the title,
 * text and link to the WeChat app (com.tencent.mm) with an ACTION_SEND Intent and reports onComplete,
 * or reports onError where that app is not installed. WeChat itself is not rebuilt.
 */
package cn.sharesdk.framework;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		try {
			ShareSDK.context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, e);
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WECHAT_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
		intent.putExtra(Intent.EXTRA_TEXT, params.text + "\n" + params.url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareSDK.context.startActivity(intent);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** 分享内容 */
	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String url;
		Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
