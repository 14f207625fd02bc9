/*
 * Hosts a web page given by the intent extras "url", "title", "type" and "back". When the stored
 * isSimple flag is not "Y", a local panel replaces the WebView, and from it the user opens a
 * bottom-sheet dialog to become a member either by paying or by redeeming an activation code.
 * Paying forwards an upgrade URL to WebViewMoreoneActivity. Redeeming posts the code through the
 * PopularizeCode AsyncTask and reports the server's respCode. For URLs containing extSysLogin, the
 * session cookie of the shared HTTP client is copied into the WebView first. The `back` extra
 * decides whether leaving the screen also opens MainActivity.
 */
package cn.seldebex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class WebViewHkActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	private String url;
	private WebView webView;
	private Button btnBack;
	private TextView webTitle;
	private TextView tv_right;
	private String title;
	private Dialog ktDialog;
	private View  zaixian_layout, viewdialog,jihuoma_layout, lay_bg;
	private Button btn_kt;
	private Button btn_jihuo;
	private Button btn_zaixian, btn_jihuoma;
	private Button btn_kthy,btn_sm;
	private TextView txt_user, txt_name, txt_phone,txt_isAuthentication, txt_address;
	private TextView tv_ktphone, tv_hongbao,tv_money, tv_jifen, tv_yongjing, tv_yue;
	private EditText ed_tgcode, ed_tgcodepwd;
	private String merId;
	/**
	 * Overwritten by the "back" extra at the end of init. When it differs from title, leaving the
	 * screen also starts MainActivity.
	 */
	private String back = "1";
	private WebViewHkActivity webViewActivity;
	private ImageView img_fenxiang;
	/**
	 * Kept after the first share, so later shares reuse the same stored screenshot instead of
	 * inserting another image into the gallery.
	 */
	private Uri imageUri;
	/**
	 * Maps msg.what to a toast: 0 is a cancel, 1 is a success, and any other value (onError sends
	 * 2) gives the not-installed message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast("取消分享");
			} else if (msg.what == 1) {
				showToast("分享成功");
			} else {
				showToast("您的手机未安装微信，请安装……");
			}
		};
	};
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_web);
		// init must come first: it sets url, which the extSysLogin check and the final loadUrl
		// both read.
		init();

		if (url.indexOf("extSysLogin") != -1) {
			initCookie(url);
		}
		webViewActivity = this;
		ShareSDK.initSDK(webViewActivity);
		// init has already issued one load of url through loadView. The client and settings below
		// take effect before the second load at the end of this method.
		webView.setWebViewClient(new WebViewClient() {
		     // 证书校验失败时不继续加载
		     @Override
		     public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
		      handler.cancel();
		     }
		 });
		// gb2312 is only the fallback for pages that declare no charset of their own.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		WebSettings setting = webView.getSettings();
	    setting.setDomStorageEnabled(true);
	    setting.setJavaScriptEnabled(true);
	    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    setting.setAllowFileAccess(true);  // 允许加载本地文件html  file协议
	    setting.setAppCacheEnabled(true);
	    setting.setJavaScriptCanOpenWindowsAutomatically(true);  //通过 JS 打开新窗口
	    webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
	}

	/**
	 * Copies the HTTP client's JSESSIONID into the WebView cookie store for Constants.server_host.
	 * The loop walks the list from the end and overwrites sessionCookie on each match, so when
	 * several JSESSIONID entries exist, the one at index 0 wins. With no match, the WebView
	 * cookies are left unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void initCookie(String url) {
		Cookie sessionCookie = null;
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore()
				.getCookies();
		if (!cookies.isEmpty()) {
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i - 1);
				System.out.print(cookie.getName() + ":");
				if ("JSESSIONID".equals(cookie.getName())) {
					sessionCookie = cookie;
				}
			}
		}
		// CookieSyncManager.getInstance below requires createInstance to have been called first.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// 将会话cookie同步到WebView
		if (sessionCookie != null) {
			// Builds the cookie string in the form "name=value; domain=d" from the client cookie's
			// own domain.
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}
	}

	private void init() {
		merId = sp.getString("merId", "");
		btnBack = (Button) findViewById(R.id.web_title_back);
		btnBack.setOnClickListener(this);
		lay_bg = findViewById(R.id.lay_bg);
		img_fenxiang = (ImageView) findViewById(R.id.img_fenxiang);
		img_fenxiang.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		webTitle = (TextView) findViewById(R.id.web_title);
		webView = (WebView)findViewById(R.id.web_view);
		btn_kthy=(Button)findViewById(R.id.btn_kthy);
		btn_kthy.setOnClickListener(this);
		btn_sm=(Button)findViewById(R.id.btn_sm);
		btn_sm.setOnClickListener(this);
		
		// Only "Y" shows the web page. Any other value shows the local panel lay_bg with the
		// membership buttons and also hides tv_right.
		if(sp.getString("isSimple", "").equals("Y")){
			webView.setVisibility(View.VISIBLE);
			lay_bg.setVisibility(View.GONE);
		}else{
			webView.setVisibility(View.GONE);
			lay_bg.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
		}

		// The caller must supply the "type" extra, because equals is called on it directly.
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		String type=intent.getStringExtra("type");
		// A null or empty title falls back to 收银 for the header.
		if (title == null||"".equals(title)) {
			title = "收银";
		}
		// Type "wx" shows the share icon, and each listed type hides it. Any other type leaves the
		// visibility set by the layout.
		if(type.equals("wx")){
			img_fenxiang.setVisibility(View.VISIBLE);
		}else if(type.equals("关于我们")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("用户协议")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("信用卡还款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("手机充值")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("理财")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("贷款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("信用卡办理")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("贷款")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}else if(type.equals("操作手册")){
			img_fenxiang.setVisibility(View.INVISIBLE);
		}
		
		webTitle.setText(title);
		loadView(url);

		// Re-reading the extra drops the 收银 fallback for the later comparison with back. With no
		// title extra, title is null here even though the header shows the fallback.
		title = intent.getStringExtra("title");
		back = intent.getStringExtra("back");

	}

	@Override
	public void onClick(View v) {
		// Any exception from a handler is printed and swallowed, so a failed share or dialog step
		// leaves the screen as it was.
		try {

			switch (v.getId()) {
			case R.id.web_title_back:
				finish();
				// MainActivity opens only when back differs from title. A caller passing equal
				// values just closes this screen.
				if (!back.equals(title)) {
					Intent i = new Intent(WebViewHkActivity.this,
							MainActivity.class);
					startActivity(i);
				}
				break;
				
			// Screenshots the activity through CommUtil.convertViewToBitmap and stores it in
			// MediaStore. The send intent is bound to a single package and wrapped in a chooser.
			case R.id.img_fenxiang:
				Intent  shareIntent  = new  Intent(); 
				shareIntent.setPackage("com.tencent.mm");
				shareIntent.setAction(Intent.ACTION_SEND); 
				if(imageUri==null){
				imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), CommUtil.convertViewToBitmap(this,WebViewHkActivity.this), null,null));
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				}else {
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				}
				shareIntent.setType("image/*");  
				startActivity(Intent.createChooser(shareIntent, "分享到")); 
				
				break;
				
			// tv_right and btn_sm open the same instructions page in WebViewActivity.
			case R.id.tv_right:
				Intent i=new Intent(webViewActivity,WebViewActivity.class);
				i.putExtra("url", "https://q.eqxiu.com/s/swXbXIDO");
				i.putExtra("title", "使用说明");
				i.putExtra("type", "信用卡还款");
				startActivity(i);
				break;
				
			case R.id.btn_kthy:
				pupwindow();
				break;
				
			case R.id.btn_sm:
				Intent smIntent=new Intent(webViewActivity,WebViewActivity.class);
				smIntent.putExtra("url", "https://q.eqxiu.com/s/swXbXIDO");
				smIntent.putExtra("title", "使用说明");
				smIntent.putExtra("type", "信用卡还款");
				startActivity(smIntent);
				break;

			// These two tab cases exist only after pupwindow has inflated the dialog. They switch
			// between the payment pane and the activation-code pane, swapping the green and gray
			// styles of the two buttons.
			case R.id.btn_zaixian:
				zaixian_layout.setVisibility(View.VISIBLE);
				jihuoma_layout.setVisibility(View.GONE);
				btn_zaixian.setBackgroundResource(R.drawable.btn_green_line3);
				btn_zaixian.setTextColor(Color.parseColor("#37cb35"));
				btn_jihuoma.setTextColor(Color.parseColor("#000000"));
				btn_jihuoma.setBackgroundResource(R.drawable.btn_gray_line);
				break;

			case R.id.btn_jihuoma:
				zaixian_layout.setVisibility(View.GONE);
				jihuoma_layout.setVisibility(View.VISIBLE);
				btn_zaixian.setTextColor(Color.parseColor("#000000"));
				btn_jihuoma.setTextColor(Color.parseColor("#37cb35"));
				btn_zaixian.setBackgroundResource(R.drawable.btn_gray_line);
				btn_jihuoma.setBackgroundResource(R.drawable.btn_green_line3);
				break;

			// The fixed 98.00 here matches the tv_money text that pupwindow sets.
			case R.id.btn_kt:
				sjtype("98.00","nmf_kt");
				break;
				
			case R.id.btn_jihuo:
				setjihuoma();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the upgrade URL with gateId eposgicp. For example, sjtype("98.00","nmf_kt") gives
	 * ...?merId=<id>&transAmt=98.00&gateId=eposgicp&upgradeRemark=nmf_kt&appId=<APPID>. The local
	 * merId is read fresh from sp and shadows the field.
	 */
	private void sjtype(String money,String type) {
		String merId = sp.getString("merId", "");
		String url = Constants.server_host + Constants.server_doMerUpgrade_url + "?merId=" + merId + "&transAmt="+money+"&gateId=eposgicp&upgradeRemark="+type+"&appId="+Constants.APPID;
		Intent i = new Intent(webViewActivity, WebViewMoreoneActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", "升级");
		i.putExtra("showValue", money);
		i.putExtra("back", "back");
		startActivity(i);
	}
	
	private void setjihuoma() {
		// ed_tgcode exists only once pupwindow has run. The input is trimmed, so a code of only
		// spaces counts as empty.
		String tgCode = ed_tgcode.getText().toString().trim(); 
		if(tgCode.equals("")||tgCode==null)
		{
			Toast.makeText(webViewActivity, "激活码不能为空！", Toast.LENGTH_LONG).show();
		}
		else
		{
			PopularizeCode code = new PopularizeCode(); 
			// The argument order matters: doInBackground reads merId as params[0] and the code as
			// params[1].
			code.execute(merId,tgCode);
		}
		
		
	}
	
	//开通会员弹出框
		private void pupwindow() {
			// Each call inflates a fresh layout and dialog and rebinds these fields, so the dialog
			// click cases always act on the latest dialog.
			viewdialog = LayoutInflater.from(this).inflate(R.layout.pupwindow,null);
			zaixian_layout = viewdialog.findViewById(R.id.layout_zaixian);
			jihuoma_layout=viewdialog.findViewById(R.id.jihuoma_layout);
			btn_zaixian = (Button) viewdialog.findViewById(R.id.btn_zaixian);
			btn_jihuoma = (Button) viewdialog.findViewById(R.id.btn_jihuoma);
			ed_tgcode = (EditText) viewdialog.findViewById(R.id.et_tgcode);
			ed_tgcodepwd = (EditText) viewdialog.findViewById(R.id.et_tgcodepwd);
			btn_kt = (Button) viewdialog.findViewById(R.id.btn_kt);
			tv_money=(TextView)viewdialog.findViewById(R.id.tv_money);
			btn_kt.setOnClickListener(this);
			btn_jihuo = (Button) viewdialog.findViewById(R.id.btn_jihuo);
			btn_jihuo.setOnClickListener(this);
			btn_jihuoma.setOnClickListener(this);
			btn_zaixian.setOnClickListener(this);
			tv_money.setText("98.00");
			
			tv_ktphone = (TextView) viewdialog.findViewById(R.id.tv_ktphone);

			// Anchored bottom-left with full width and zero offsets, so the dialog sits as a sheet
			// along the bottom edge.
			ktDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
			ktDialog.setContentView(viewdialog); 
			Window dialogWindow = ktDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			lp.width = WindowManager.LayoutParams.FILL_PARENT; 
			lp.x = 0; 
			lp.y = 0;
	
			dialogWindow.setAttributes(lp);
			ktDialog.show();
		}
		
		
		
		
	/**
	 * Called from init, so zoom and JavaScript are on before onCreate applies its own settings and
	 * loads again.
	 */
	private void loadView(String urlStr) {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true); //支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); //通过 JS 打开新窗口
		webView.loadUrl(urlStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写这个方法，让回退可用
		// For the back key: an empty or null back just finishes. A back differing from title opens
		// MainActivity and then finishes. An equal value does nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TextUtils.isEmpty(back)) {
				finish();
			} else {
				if (!back.equals(title)) {
					Intent i = new Intent(WebViewHkActivity.this,
							MainActivity.class);
					startActivity(i);
					finish();
				}
			}
		}
		// Every key then takes the default handling, which also closes the screen on back when back
		// equals title.
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Uses the inherited progress `dialog`, shown in onPreExecute and hidden in onPostExecute.
	 */
	class PopularizeCode extends AsyncTask<String, Integer, HashMap<String,String>> {
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在加载，请稍后...");
			dialog.show();
		}
		
		@Override
		protected HashMap<String,String> doInBackground(String... params) {
			
			HashMap<String,String> returnMap = new HashMap<String,String>();
			try {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("merId", params[0]);
				map.put("tgCodeNo", params[1]);

				String requestUrl = Constants.server_host+Constants.server_tgCodeNoUse_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// The literal "999999" is treated as a network failure and mapped to 999. Parse or
				// missing-key errors land in the catch below as 998. Both show the same message.
				if("999999".equals(responseStr)){
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
				}else{
					JSONTokener jsonParser = new JSONTokener(responseStr);
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					String respCode = jsonObj.getString("respCode");
					String respDesc = jsonObj.getString("respDesc");
					returnMap.put("respCode", respCode);
					returnMap.put("respDesc", respDesc);
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "网络异常");
			}
			return returnMap;
		
		}
		
		@Override
		protected void onPostExecute(HashMap<String,String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			dialog.hide();
			// Only "000" counts as success. Every other code, including the local 999 and 998,
			// just toasts respDesc.
			if(!"000".equals(respCode)){
				Toast.makeText(webViewActivity, respDesc, Toast.LENGTH_SHORT).show();
			}else if("000".equals(respCode)){
				   
				         AlertDialog.Builder builder = new AlertDialog.Builder(webViewActivity);
				          builder.setMessage("恭喜您成为付费会员");
				         // Confirming opens MainActivity and dismisses the dialog. This activity
				         // is not finished.
				         builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				           Intent i = new Intent(webViewActivity, MainActivity.class);
                          startActivity(i);
                          dialog.dismiss();
				           
				          }
				         });
				         builder.create().show();
				
			}
			
		}
		
	}
	
	

	@Override
	public void onCancel(Platform platform, int action) {
		// Posting to handler runs the toast on the thread that created it, the main thread where
		// the activity's fields were initialized.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		handler.sendEmptyMessage(1);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(2);

	}
	
}
