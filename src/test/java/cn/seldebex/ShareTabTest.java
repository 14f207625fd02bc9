/*
 * Opens MainActivity on its share tab with merchant fields stored through pos, then checks what
 * the tab does as the user taps it. shareTab stores the fields, clicks main_t2_layout and returns
 * the MainT4Fragment in main_viewArea, and panel reads the child fragment in main_viewbackground.
 * The tests check which panel class shows and which views are visible. They also check the intents
 * that tiles and share buttons start, including the referral values from the stored fields.
 */
package cn.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.friendslibrary.activity.RecyclerViewExampleActivity;
import cn.seldebex.fragment.MainT4Fragment;
import cn.seldebex.fragment.SelectFragment1;
import cn.seldebex.fragment.SelectFragment2;
import cn.seldebex.fragment.SelectFragment3;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The share tab (MainT4Fragment) as MainActivity shows it. */
public class ShareTabTest extends AppTestBase {
	/**
	 * This is set by shareTab, and click uses it, so every test must call shareTab first.
	 */
	private MainActivity main;

	private MainT4Fragment shareTab(String merType) {
		// merType decides the panel. loginId and merId reappear in the share links checked below,
		// as mobile=13812345678 and merId=M001.
		pos("merType", merType, "merTypeName", "VIP商户", "merName", "张三", "loginId", "13812345678", "merId", "M001");
		main = open(MainActivity.class);
		main.findViewById(R.id.main_t2_layout).performClick();
		// idle lets the fragment change from the click take effect before findFragmentById looks
		// for it.
		idle();
		return (MainT4Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
	}

	private static Fragment panel(MainT4Fragment tab) {
		return tab.getChildFragmentManager().findFragmentById(R.id.main_viewbackground);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// The tier tabs swap fragments, so the queued work runs before the asserts.
		idle();
	}

	@Test
	public void tierPanelFollowsStoredMerType() {
		// Each call reopens MainActivity with a new merType: "A" shows SelectFragment1, "B"
		// SelectFragment2 and "C" SelectFragment3.
		assertTrue(panel(shareTab("A")) instanceof SelectFragment1);
		assertTrue(panel(shareTab("B")) instanceof SelectFragment2);
		MainT4Fragment tab = shareTab("C");
		assertTrue(panel(tab) instanceof SelectFragment3);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.image_join).getVisibility());
		ImageView picture = (ImageView) panel(tab).getView().findViewById(R.id.iv_select);
		assertEquals(R.drawable.tier_zongshi, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// An empty merType leaves no panel at all.
		assertEquals(null, panel(shareTab("")));
	}

	@Test
	public void tierTabsSwapThePanel() {
		MainT4Fragment tab = shareTab("A");
		click(R.id.dashijb_layout);
		assertTrue(panel(tab) instanceof SelectFragment2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_dashijb).getVisibility());
		click(R.id.zongshijb_layout);
		assertTrue(panel(tab) instanceof SelectFragment3);
		assertEquals(View.GONE, main.findViewById(R.id.image_join).getVisibility());
		click(R.id.rumenjb_layout);
		assertTrue(panel(tab) instanceof SelectFragment1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_join).getVisibility());
	}

	@Test
	public void bannerCyclesItsThreePictures() {
		shareTab("A");
		ViewPager pager = findPager(main.findViewById(R.id.ad_view));
		assertEquals(3, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		// Four seconds of main-looper time must be longer than the banner's auto-advance interval.
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertNotEquals(first, pager.getCurrentItem());
	}

	private static ViewPager findPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		// The condition is re-checked on each pass, so a view that is not a ViewGroup skips the
		// loop and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
			if (pager != null) {
				return pager;
			}
		}
		return null;
	}

	@Test
	public void tilesOpenRecordsTiersAndUpgrade() {
		shareTab("A");
		assertEquals(MerListActivity.class.getName(), clickStarts(main.findViewById(R.id.main_share_record)).getComponent().getClassName());
		// Each entry pairs the expected mer_type extra with the view id, stored as text and parsed
		// back below.
		String[][] tiers = { { "b", "" + R.id.iv_vip }, { "c", "" + R.id.iv_pt }, { "d", "" + R.id.iv_dls } };
		for (String[] tier : tiers) {
			Intent intent = clickStarts(main.findViewById(Integer.parseInt(tier[1])));
			assertEquals(MerTypeActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(tier[0], intent.getStringExtra("mer_type"));
		}
		assertEquals(UpgradeActivity.class.getName(), clickStarts(main.findViewById(R.id.image_join)).getComponent().getClassName());
	}

	@Test
	public void wechatShareHandsTheLinkToWechatOrSaysItIsMissing() {
		shareTab("A");
		click(R.id.main_t2_share_1);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.share_wechat_layout).performClick();
		idle();
		// Without WeChat installed, tapping WeChat closes the sheet and only toasts.
		assertFalse(sheet.isShowing());
		assertEquals("您的手机未安装微信，请安装……", toast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing com.tencent.mm makes the package lookup in Platform.share succeed, so the
		// share goes ahead.
		shadowOf(app().getPackageManager()).installPackage(wechat);
		click(R.id.main_t2_share_1);
		Intent sent = clickStarts(ShadowDialog.getLatestDialog().findViewById(R.id.share_wxfriend_layout));
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		// The shared text ends with the referral link for the stored loginId.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("doGuide?agentId=1001&mobile=13812345678&appId=seldebex"));
		assertEquals("分享成功", toast());

		click(R.id.main_t2_share_1);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
		// Cancel must dismiss the sheet that the third tap opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void smsQqQrAndMarketingCircleCarryTheReferral() {
		shareTab("A");
		Intent sms = clickStarts(main.findViewById(R.id.main_t2_share_2));
		// The SMS intent has no recipient, and the link travels in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("mobile=13812345678&appId=seldebex"));
		Intent qq = clickStarts(main.findViewById(R.id.main_t2_share_4));
		// The started intent carries the QQ intent under EXTRA_INTENT, so the package is checked
		// on that inner intent.
		assertEquals("com.tencent.mobileqq", ((Intent) qq.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		Intent qr = clickStarts(main.findViewById(R.id.main_t2_share_3));
		assertEquals(WebViewMoretwoActivity.class.getName(), qr.getComponent().getClassName());
		// The QR page link carries agentId, merId and loginId from the stored fields.
		assertTrue(qr.getStringExtra("url").endsWith("createtgqrcode?agentId=1001&merId=M001&loginId=13812345678&appId=seldebex"));
		Intent circle = clickStarts(main.findViewById(R.id.main_t2_share_5));
		assertEquals(RecyclerViewExampleActivity.class.getName(), circle.getComponent().getClassName());
		assertTrue(circle.getStringExtra("url").endsWith("queryFriendArticle"));
		assertEquals("1001", circle.getStringExtra("agentId"));
	}
}
