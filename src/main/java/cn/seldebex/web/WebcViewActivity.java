package cn.seldebex.web;

import cn.seldebex.WebViewActivity;

/**
 * 与 WebViewActivity 相同的网页界面。
 */
public class WebcViewActivity extends WebViewActivity {
}
