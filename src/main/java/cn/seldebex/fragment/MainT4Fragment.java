/*
 * Builds a tab screen with a banner carousel, three selectable tabs that each swap a child panel
 * into main_viewbackground, and a row of share and navigation buttons. onCreateView inflates the
 * layout and starts ShareSDK. It then calls init, which reads the merchant fields from the "pos"
 * preferences, wires each button to onClick, builds regUrl and picks the starting tab from
 * merType. onClick is the single dispatcher for every button, including the three inside the
 * WeChat bottom sheet it creates on demand. Each case starts an activity, sends a share intent, or
 * hands a ShareSDK share off with this fragment as listener. The three listener callbacks post
 * codes 0, 1 or 2 to handler, which turns them into toasts.
 */
package cn.seldebex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.friendslibrary.activity.RecyclerViewExampleActivity;
import cn.seldebex.MainActivity;
import cn.seldebex.MerListActivity;
import cn.seldebex.MerTypeActivity;
import cn.seldebex.R;
import cn.seldebex.UpgradeActivity;
import cn.seldebex.WebViewMoretwoActivity;
import cn.seldebex.util.Constants;
import cn.seldebex.view.ImageCycleView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as click listener for every view it wires and as the ShareSDK callback target; stored
 * values are read only in init, so a changed merType shows once the view is created again.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class MainT4Fragment extends Fragment implements View.OnClickListener,
		PlatformActionListener {

	// Tab containers; the selected one gets R.color.bg_color as background while the other two get
	// R.color.whilte.
	private View t3Layout, share_record, rumenjb_layout,
			dashijb_layout, zongshijb_layout;
	// Only one of tv_rumenjb, tv_dashijb and tv_zongshijb is VISIBLE at a time, matching the
	// highlighted tab.
	private TextView mainT1Text, mainT3Text, earnings, tv_rumenjb, tv_dashijb,
			tv_zongshijb;
	// join is hidden for merType C in init and shown or hidden again by the tab cases in onClick;
	// tapping it opens UpgradeActivity.
	private ImageView mainT1Image, mainT3Image, iv_pt, iv_vip, iv_dls, join;
	// Filled in init from the "pos" preferences, each defaulting to an empty string when its key
	// is missing; memberName comes from the key "merTypeName".
	private String merName,merId, regUrl, loginId, merType, memberName;
	protected ProgressDialog progressDialog;
	private MainActivity mainActivity;
	private SharedPreferences sp;
	// Recreated on every tap of main_t2_share_1; the buttons inside it dismiss whichever instance
	// was shown last.
	private Dialog Wxdialog;
	// view and the two share layouts belong to the inflated share sheet, not to t3Layout.
	private View view, share_wechat_layout, share_wxfriend_layout, viewShare1,
			viewShare2, viewShare3, viewShare4, viewShare5;
	private TextView txt_cancel;
	private ImageCycleView mAdView;
	// Passed through to ImageCycleView.setImageResources together with the banner lists.
	public int stype = 1;
	// Holds drawable resource ids of the banners, filled in parallel with mImageTitle so index i
	// of both describes the same slide.
	private ArrayList<Integer> mImageUrl = null;
	private ArrayList<String> mImageTitle = null;
	// Empty callback, so tapping a banner slide does nothing.
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout attributes are not resolved
		// against container.
		t3Layout = inflater.inflate(R.layout.main_3, null);
		// The cast requires the host to be MainActivity; it must come before init, which reads
		// preferences and later builds dialogs through mainActivity.
		mainActivity = (MainActivity) getActivity();
		// ShareSDK is started here, before any share can be triggered from onClick.
		ShareSDK.initSDK(mainActivity);
		init(t3Layout);
		// Making the root focusable and requesting focus lets this layout receive key events when
		// the tab appears.
		t3Layout.setFocusable(true);
		t3Layout.setFocusableInTouchMode(true);
		t3Layout.requestFocus();
		return t3Layout;
	}

	/**
	 * 初始化控件
	 */
	private void init(View t3Layout) {
		// With no stored merType the value is "", none of the A, B or C branches below match, and
		// no child panel is placed in main_viewbackground; merType is never null because getString
		// was given a default.
		sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merName = sp.getString("merName", "");
		loginId = sp.getString("loginId", "");
		merId = sp.getString("merId", "");
		merType = sp.getString("merType", "");
		memberName = sp.getString("merTypeName", "");
		rumenjb_layout = t3Layout.findViewById(R.id.rumenjb_layout);
		dashijb_layout = t3Layout.findViewById(R.id.dashijb_layout);
		zongshijb_layout = t3Layout.findViewById(R.id.zongshijb_layout);
		rumenjb_layout.setOnClickListener(this);
		dashijb_layout.setOnClickListener(this);
		zongshijb_layout.setOnClickListener(this);
		earnings = (TextView) t3Layout.findViewById(R.id.tv_profit_explain);
		earnings.setOnClickListener(this);
		tv_rumenjb = (TextView) t3Layout.findViewById(R.id.tv_rumenjb);
		tv_dashijb = (TextView) t3Layout.findViewById(R.id.tv_dashijb);
		tv_zongshijb = (TextView) t3Layout.findViewById(R.id.tv_zongshijb);
		join = (ImageView) t3Layout.findViewById(R.id.image_join);
		join.setOnClickListener(this);
		share_record = t3Layout.findViewById(R.id.main_share_record);
		share_record.setOnClickListener(this);
		viewShare1 = t3Layout.findViewById(R.id.main_t2_share_1);
		viewShare3 = t3Layout.findViewById(R.id.main_t2_share_3);
		viewShare2 = t3Layout.findViewById(R.id.main_t2_share_2);
		viewShare4 = t3Layout.findViewById(R.id.main_t2_share_4);
		viewShare5 = t3Layout.findViewById(R.id.main_t2_share_5);
		viewShare1.setOnClickListener(this);
		viewShare2.setOnClickListener(this);
		viewShare3.setOnClickListener(this);
		viewShare4.setOnClickListener(this);
		viewShare5.setOnClickListener(this);
		iv_pt = (ImageView) t3Layout.findViewById(R.id.iv_pt);
		iv_vip = (ImageView) t3Layout.findViewById(R.id.iv_vip);
		iv_dls = (ImageView) t3Layout.findViewById(R.id.iv_dls);
		iv_pt.setOnClickListener(this);
		iv_vip.setOnClickListener(this);
		iv_dls.setOnClickListener(this);
		// These four views are looked up in the host activity's layout, not in t3Layout.
		mainT1Image = (ImageView) getActivity().findViewById(
				R.id.main_t1_image);
		mainT3Image = (ImageView) getActivity().findViewById(
				R.id.main_t3_image);
		mainT1Text = (TextView) getActivity().findViewById(R.id.main_t1_text);
		mainT3Text = (TextView) getActivity().findViewById(R.id.main_t3_text);
		// Three banners with three matching titles, so each slide has a title.
		mImageUrl = new ArrayList<Integer>();
		mImageUrl.add(R.drawable.fx_banner1);
		mImageUrl.add(R.drawable.fx_banner2);
		mImageUrl.add(R.drawable.fx_banner3);
		mImageTitle = new ArrayList<String>();
		mImageTitle.add("北京");
		mImageTitle.add("北京");
		mImageTitle.add("北京");
		mAdView = (ImageCycleView) t3Layout.findViewById(R.id.ad_view);
		mAdView.setImageResources(mImageUrl, mImageTitle, mAdCycleViewListener,
				stype);
		// Registration link reused by the WeChat, SMS and QQ shares: with loginId "123" it is
		// server_host plus server_doGuide_url followed by
		// ?agentId=<server_agent_id>&mobile=123&appId=<APPID>.
		regUrl = Constants.server_host + Constants.server_doGuide_url
				+ "?agentId=" + Constants.server_agent_id + "&mobile="
				+ loginId + "&appId=" + Constants.APPID;
		// One transaction serves whichever branch runs; it is committed at most once, and not at
		// all when merType matches none of A, B or C.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Child transactions are started only while the fragment is attached to its activity.
		if (isAdded()) {
			// Starting tab follows merType: A selects rumenjb with SelectFragment1, B selects
			// dashijb with SelectFragment2, C selects zongshijb with SelectFragment3 and also
			// hides join; for example "B" gives dashijb_layout the bg_color background and shows
			// only tv_dashijb.
			if (merType.equals("A")) {
				if (mainActivity != null) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment1());
					transaction.commit();
				}
				rumenjb_layout.setBackgroundResource(R.color.bg_color);
				dashijb_layout.setBackgroundResource(R.color.whilte);
				zongshijb_layout.setBackgroundResource(R.color.whilte);
				tv_rumenjb.setVisibility(View.VISIBLE);
				tv_dashijb.setVisibility(View.GONE);
				tv_zongshijb.setVisibility(View.GONE);
			} else if (merType.equals("B")) {
				if (mainActivity != null) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment2());
					transaction.commit();
				}
				dashijb_layout.setBackgroundResource(R.color.bg_color);
				rumenjb_layout.setBackgroundResource(R.color.whilte);
				zongshijb_layout.setBackgroundResource(R.color.whilte);
				tv_rumenjb.setVisibility(View.GONE);
				tv_dashijb.setVisibility(View.VISIBLE);
				tv_zongshijb.setVisibility(View.GONE);
			} else if (merType.equals("C")) {
				System.out.println("zhixingle ");
				if (mainActivity != null) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment3());
					transaction.commit();
				}
				// INVISIBLE keeps the button's space in the layout, unlike the GONE used by the
				// tab cases in onClick.
				join.setVisibility(View.INVISIBLE);
				zongshijb_layout.setBackgroundResource(R.color.bg_color);
				rumenjb_layout.setBackgroundResource(R.color.whilte);
				dashijb_layout.setBackgroundResource(R.color.whilte);
				tv_rumenjb.setVisibility(View.GONE);
				tv_dashijb.setVisibility(View.GONE);
				tv_zongshijb.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh transaction on every click; only the three tab cases commit it, and the other
		// cases leave it uncommitted.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Any exception thrown by a case is caught and printed below, so a failed startActivity,
		// such as no app handling the SMS intent, ends the click with only a stack trace.
		try {
			String appName = getString(R.string.app_name1);
			// Built on every click; for memberName "VIP" and merName "Shop" it reads
			// "我是VIPShop,正在使用" plus the app name, the fixed sentence and then regUrl.
			String shareStr1 = "我是" + memberName + merName + ",正在使用" + appName
					+ "收银，特推荐您下载体验！" + regUrl;
			// Every id handled here belongs to a view wired in init or in the share sheet built by
			// the main_t2_share_1 case.
			switch (v.getId()) {
			case R.id.main_share_record:
				Intent i = new Intent(mainActivity, MerListActivity.class);
				startActivity(i);
				break;
			// iv_vip, iv_pt and iv_dls all open MerTypeActivity and differ only in the mer_type
			// extra: b, c and d respectively.
			case R.id.iv_vip:
				Intent i2 = new Intent(mainActivity, MerTypeActivity.class);
				i2.putExtra("mer_type", "b");
				startActivity(i2);
				break;
			case R.id.iv_pt:
				Intent i3 = new Intent(mainActivity, MerTypeActivity.class);
				i3.putExtra("mer_type", "c");
				startActivity(i3);
				break;
			case R.id.iv_dls:
				Intent i4 = new Intent(mainActivity, MerTypeActivity.class);
				i4.putExtra("mer_type", "d");
				startActivity(i4);
				break;
			// 会员升级
			case R.id.image_join:
				startActivity(new Intent(mainActivity, UpgradeActivity.class));
				break;
			// Each tab always loads the same child panel whatever merType is: this tab gives
			// SelectFragment1, dashijb gives SelectFragment2, zongshijb gives SelectFragment3.
			// The tapped tab is highlighted; merType only changes the join button. If merType is none
			// of "A", "B" or "C", the tap does nothing.
			case R.id.rumenjb_layout:
				if (merType.equals("A")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment1());
					transaction.commit();
					join.setVisibility(View.VISIBLE);
					join.setImageResource(R.drawable.huiyuanshengji);
					rumenjb_layout.setBackgroundResource(R.color.bg_color);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.VISIBLE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.GONE);

				} else if (merType.equals("B")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment1());
					transaction.commit();
					join.setVisibility(View.GONE);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					rumenjb_layout.setBackgroundResource(R.color.bg_color);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.VISIBLE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.GONE);

				} else if (merType.equals("C")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment1());
					transaction.commit();
					join.setVisibility(View.GONE);
					join.setImageResource(R.drawable.huiyuanshengji);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					rumenjb_layout.setBackgroundResource(R.color.bg_color);
					tv_rumenjb.setVisibility(View.VISIBLE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.GONE);
				}
				break;
			// SelectFragment2 for every merType; join stays visible for A and B and is hidden for
			// C.
			case R.id.dashijb_layout:
				if (merType.equals("A")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment2());
					transaction.commit();
					join.setVisibility(View.VISIBLE);
					join.setImageResource(R.drawable.huiyuanshengji);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.bg_color);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					tv_dashijb.setVisibility(View.VISIBLE);
					tv_rumenjb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.GONE);

				} else if (merType.equals("B")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment2());
					transaction.commit();
					join.setVisibility(View.VISIBLE);
					join.setImageResource(R.drawable.huiyuanshengji);
					dashijb_layout.setBackgroundResource(R.color.bg_color);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.GONE);
					tv_dashijb.setVisibility(View.VISIBLE);
					tv_zongshijb.setVisibility(View.GONE);

				} else if (merType.equals("C")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment2());
					transaction.commit();
					join.setVisibility(View.GONE);
					join.setImageResource(R.drawable.huiyuanshengji);
					zongshijb_layout.setBackgroundResource(R.color.whilte);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.bg_color);
					tv_rumenjb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.GONE);
					tv_dashijb.setVisibility(View.VISIBLE);
				}
				break;
			// SelectFragment3 for every merType, and join is hidden in all three branches.
			case R.id.zongshijb_layout:
				if (merType.equals("C")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment3());
					transaction.commit();
					join.setVisibility(View.GONE);
					zongshijb_layout.setBackgroundResource(R.color.bg_color);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.GONE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.VISIBLE);

				} else if (merType.equals("B")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment3());
					transaction.commit();
					join.setVisibility(View.GONE);
					join.setImageResource(R.drawable.huiyuanshengji);
					zongshijb_layout.setBackgroundResource(R.color.bg_color);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.GONE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.VISIBLE);

				} else if (merType.equals("A")) {
					transaction.replace(R.id.main_viewbackground,
							new SelectFragment3());
					transaction.commit();
					join.setVisibility(View.GONE);
					join.setImageResource(R.drawable.huiyuanshengji);
					zongshijb_layout.setBackgroundResource(R.color.bg_color);
					rumenjb_layout.setBackgroundResource(R.color.whilte);
					dashijb_layout.setBackgroundResource(R.color.whilte);
					tv_rumenjb.setVisibility(View.GONE);
					tv_dashijb.setVisibility(View.GONE);
					tv_zongshijb.setVisibility(View.VISIBLE);
				}

				break;
			// 微信分享
			case R.id.main_t2_share_1:
				// A new share sheet is inflated on each tap; this fragment becomes the click
				// listener of its three buttons, which is why their ids appear as cases further
				// down.
				view = LayoutInflater.from(mainActivity).inflate(
						R.layout.share, null);
				share_wechat_layout = view
						.findViewById(R.id.share_wechat_layout);
				share_wxfriend_layout = view
						.findViewById(R.id.share_wxfriend_layout);
				txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
				share_wechat_layout.setOnClickListener(this);
				share_wxfriend_layout.setOnClickListener(this);
				txt_cancel.setOnClickListener(this);
				// ActionSheetDialogStyle with bottom-left gravity, full width and zero x and y
				// offsets places the sheet flush along the bottom edge of the window.
				Wxdialog = new Dialog(mainActivity,
						R.style.ActionSheetDialogStyle);
				Wxdialog.setContentView(view);
				Window dialogWindow = Wxdialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.x = 0;
				lp.y = 0;
				dialogWindow.setAttributes(lp);
				Wxdialog.show();
				break;

			// 营销圈分享
			case R.id.main_t2_share_5:
				// Everything the list screen gets is passed as extras: the query URL from
				// server_host and server_queryFriendArticle_url, the agent id, a file_path value,
				// two colour constants and the title.
				Intent intent = new Intent(mainActivity,
						RecyclerViewExampleActivity.class);
				intent.putExtra("url", Constants.server_host
						+ Constants.server_queryFriendArticle_url);
				intent.putExtra("agentId", Constants.server_agent_id);
				intent.putExtra("file_path", "nmf_cache");
				intent.putExtra("ALLCOlOR", Constants.ALLCOlOR);
				intent.putExtra("title_color", Constants.title_color);
				intent.putExtra("title", "营销圈");
				startActivity(intent);
				break;

			// 二维码分享
			case R.id.main_t2_share_3:
				Intent i5 = new Intent(getActivity(),
						WebViewMoretwoActivity.class);
				// With merId "M1" and loginId "123" this is server_host plus
				// server_createtgqrcode_url followed by
				// ?agentId=<server_agent_id>&merId=M1&loginId=123&appId=<APPID>, passed as the url
				// extra.
				String url = Constants.server_host
						+ Constants.server_createtgqrcode_url + "?agentId="
						+ Constants.server_agent_id + "&merId=" + merId
						+ "&loginId=" + loginId + "&appId="
						+ Constants.APPID;
				i5.putExtra("url", url);
				i5.putExtra("title", "二维码分享");
				getActivity().startActivity(i5);

				break;
			// 短信分享
			case R.id.main_t2_share_2:
				sendSms(mainActivity, shareStr1);
				break;
			// qq分享
			case R.id.main_t2_share_4:
				initShareIntent(appName, shareStr1);
				break;
			// Reached only from the share sheet, so Wxdialog already holds the sheet that was
			// tapped; it is dismissed before the share starts.
			case R.id.share_wechat_layout:
				Wxdialog.dismiss();
				Platform.ShareParams spWechat = new Platform.ShareParams();
				// 网页分享
				spWechat.setShareType(4);
				spWechat.setTitle("实时到账，牛码付APP-最全的收银模式，移动收银新时代！");
				spWechat.setText("牛码付-刷卡实时到账，商户收银0手续费，可刷信用卡！百万人正在使用的无卡扫码收银品牌");
				spWechat.setUrl(regUrl);
				// The launcher icon is decoded to a bitmap on each share and used as the preview
				// image.
				spWechat.setImageData(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.ic_launcher));
				// Wechat.NAME targets a chat while the next case uses WechatMoments.NAME; the
				// result comes back through onCancel, onComplete or onError on this fragment.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(this);
				wechat.share(spWechat);
				break;
			case R.id.share_wxfriend_layout:
				Wxdialog.dismiss();
				Platform.ShareParams spWxfriend = new Platform.ShareParams();
				// 网页分享
				spWxfriend.setShareType(4);
				spWxfriend.setTitle("实时到账，牛码付APP-最全的收银模式，移动收银新时代！");
				spWxfriend
						.setText("牛码付-刷卡实时到账，商户收银0手续费，可刷信用卡！百万人正在使用的无卡扫码收银品牌");
				spWxfriend.setUrl(regUrl);
				spWxfriend.setImageData(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.ic_launcher));
				// Same share parameters as the chat case, sent to the moments platform instead.
				Platform wxfriend = ShareSDK.getPlatform(WechatMoments.NAME);
				wxfriend.setPlatformActionListener(this);
				wxfriend.share(spWxfriend);
				break;
			// Only closes the sheet; nothing is shared.
			case R.id.txt_cancel:
				Wxdialog.dismiss();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 调用系统短信分享
	 */
	private void sendSms(Context context, String smsBody) {
		// ACTION_SENDTO with an empty smsto: address opens a messaging app with no recipient
		// filled in.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		// The sms_body extra is the fixed promotional text followed directly by regUrl, with no
		// separator.
		String s1 = "牛码付-刷卡实时到账，商户收银0手续费，可刷信用卡！百万人正在使用的无卡扫码收银品牌"
				+ regUrl;
		sendIntent.putExtra("sms_body", s1);
		// startActivity throws ActivityNotFoundException when no app handles smsto:, which the
		// catch in onClick prints.
		context.startActivity(sendIntent);
	}

	/*
	 * 调用qq分享
	 */
	private void initShareIntent(String appName, String shareStr) {
		// setPackage limits the send to the QQ app; createChooser titles the picker with appName.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.mobileqq");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// The text sent is the same fixed line plus regUrl as the SMS body.
		String s = "牛码付-刷卡实时到账，商户收银0手续费，可刷信用卡！百万人正在使用的无卡扫码收银品牌"
				+ regUrl;
		intent.putExtra(Intent.EXTRA_TEXT, s);
		startActivity(Intent.createChooser(intent, appName));
	}

	/** 取消分享 */
	@Override
	public void onCancel(Platform platform, int action) {

		// Posting to handler moves the toast onto the thread that built the fragment, whatever
		// thread this callback runs on.
		handler.sendEmptyMessage(0);
	}

	/** 分享成功 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		// Code 1 selects the success toast.
		handler.sendEmptyMessage(1);
	}

	/** 分享失败 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {

		// Code 2 falls into the last branch of handler.
		handler.sendEmptyMessage(2);
	}

	@SuppressLint("ShowToast")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 0 is cancel and 1 is success; every other code, including 2 from onError, shows the
			// message that WeChat is not installed, whatever the actual error was.
			if (msg.what == 0) {

				Toast.makeText(mainActivity, "取消分享", 1000).show();

			} else if (msg.what == 1) {

				Toast.makeText(mainActivity, "分享成功", 1000).show();

			} else {

				Toast.makeText(mainActivity, "您的手机未安装微信，请安装……", 1000)
						.show();

			}

		}

	};

}
