/*
 * Stand-in for the share SDK's WeChat chat platform (cn.sharesdk), which no registry serves: its name only.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
