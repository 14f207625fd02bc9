package cn.seldebex;

/**
 * 与 WebViewActivity 相同的网页界面。
 */
public class WebViewAct extends WebViewActivity {
}
