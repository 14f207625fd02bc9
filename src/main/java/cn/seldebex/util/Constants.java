/*
 * Server address and endpoint names: a request URL is server_host followed directly by one of the
 * path constants. The host comes from the server_host system property when set and, not being
 * final, can also be reassigned at run time.
 */
package cn.seldebex.util;

/**
 * 服务器地址及各接口路径。server_host 默认指向本机的服务器（stubs/ 中的替身），
 * 可用系统属性 server_host 或直接赋值改写；各路径拼在它后面。
 */
public class Constants {
	/**
	 * The paths have no leading slash, so any replacement host must end with one.
	 */
	public static String server_host = System.getProperty("server_host", "http://localhost:8088/");

	public static final String server_login_url = "login";
	public static final String server_extSysLogin_url = "extSysLogin";
	public static final String server_queryRebateTotList_url = "queryRebateTotList";
	public static final String server_doscore_url = "doscore";
	public static final String server_queryMerRegSubList_url = "queryMerRegSubList";
	public static final String server_queryRebateInList_url = "queryRebateInList";
	public static final String server_tgCodeNoUse_url = "tgCodeNoUse";
	public static final String server_queryFriendArticle_url = "queryFriendArticle";
	public static final String server_doGuide_url = "doGuide";
	public static final String server_createtgqrcode_url = "createtgqrcode";
	public static final String server_doMerUpgrade_url = "doMerUpgrade";

	/** 代理商编号 */
	public static final String server_agent_id = "1001";
	public static final String APPID = "seldebex";
	/** 营销圈的主色与标题栏颜色 */
	public static final String ALLCOlOR = "#37cb35";
	public static final String title_color = "#ffffff";
	/** 客服电话 */
	public static final String service_phone = "4008001234";
}
