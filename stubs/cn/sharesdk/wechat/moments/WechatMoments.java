/*
 * Stand-in for the share SDK's WeChat Moments platform (cn.sharesdk), which no registry serves: its name only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
