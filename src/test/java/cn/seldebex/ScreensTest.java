/*
 * Opens single screens that work without the server, with preferences and extras prepared in
 * advance, and checks what they show and what their clicks start: URLs built from merId and
 * external system ids, chat and dial intents, clipboard copies, tier pictures and prices by
 * merchant type, cached figures, the two modes of the repayment page, sharing and the limits of
 * the points exchange. Helpers build extras from key/value pairs and compare the started Intent's
 * class and URL.
 */
package cn.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.util.Constants;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The screens that need no server: their tiles, buttons, cached figures and rules. */
public class ScreensTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Extras come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Intent withExtras(Class<?> screen, String... keyValues) {
		Intent intent = new Intent(app(), screen);
		for (int i = 0; i < keyValues.length; i += 2) {
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		}
		return intent;
	}

	/**
	 * A null urlPart skips the URL check; on failure the assertion message is the full URL.
	 */
	private static void assertOpens(Intent intent, Class<?> screen, String urlPart) {
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (urlPart != null) {
			assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains(urlPart));
		}
	}

	@Test
	public void cardTilesOpenTheirPages() {
		pos("merId", "M001");
		CardsettingActivity cards = open(CardsettingActivity.class);
		// Each card tile adds merId and its own extSysId to the URL; the first also carries
		// appType=android, and the first and last open their own web screens.
		assertOpens(clickStarts(cards.findViewById(R.id.iv_card1)), WebViewMoreActivity2.class, "merId=M001&appType=android&extSysId=0035");
		assertOpens(clickStarts(cards.findViewById(R.id.iv_card2)), WebViewActivity.class, "merId=M001&extSysId=0043");
		assertOpens(clickStarts(cards.findViewById(R.id.iv_card3)), WebViewActivity.class, "merId=M001&extSysId=0012");
		assertOpens(clickStarts(cards.findViewById(R.id.iv_card4)), WebViewHkActivity.class, "merId=M001&extSysId=0042");
	}

	@Test
	public void dailiOpensChatAndSignUp() {
		pos("loginId", "13812345678", "merName", "张三");
		DailiActivity daili = open(DailiActivity.class);
		Intent chat = clickStarts(daili.findViewById(R.id.btn_kefu));
		assertOpens(chat, MQConversationActivity.class, null);
		assertEquals("138-1234-5678", chat.getStringExtra(MQConversationActivity.CUSTOMIZED_ID));
		assertOpens(clickStarts(daili.findViewById(R.id.btn_phone)), JiamengActivity.class, null);
		daili.findViewById(R.id.acct_info_btn_back).performClick();
		assertTrue(daili.isFinishing());
	}

	@Test
	public void kefuDialsChatsAndCopiesTheWechatId() {
		pos("loginId", "13812345678", "merName", "张三");
		KefuActivity kefu = open(KefuActivity.class);
		Intent dial = clickStarts(kefu.findViewById(R.id.imageView1));
		// The phone tile prepares a dial, not a call, to the service number in Constants.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Constants.service_phone, dial.getDataString());
		Intent chat = clickStarts(kefu.findViewById(R.id.ImageView01));
		assertOpens(chat, MQConversationActivity.class, null);
		// The chat client info carries merName under the key name.
		assertEquals("张三", ((java.util.Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO)).get("name"));
		kefu.findViewById(R.id.imageView2).performClick();
		ClipboardManager clipboard = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
		// The third image copies a fixed id to the clipboard and confirms it with a toast.
		assertEquals("examplewallet", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", toast());
	}

	@Test
	public void flingFromTheLeftEdgeClosesTheScreen() {
		KefuActivity kefu = open(KefuActivity.class);
		long now = SystemClock.uptimeMillis();
		// A swipe from x=5 at the left edge to x=300 within 100 ms, with y moving only 10 px,
		// closes the screen.
		kefu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
		kefu.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 210, 0));
		assertTrue(kefu.isFinishing());
	}

	@Test
	public void merTypeShowsTheTierAndPaysByTheTable() {
		// Example, row one: merType A opened with mer_type b shows mer_vip and pays 365.00 with
		// upgradeRemark nmf_ab; rows whose remark is null must start nothing and show the toast
		// instead.
		String[][] table = { // merType, mer_type, picture, upgradeRemark and amount or null for the toast
				{ "A", "b", "" + R.drawable.mer_vip, "upgradeRemark=nmf_ab", "365.00" },
				{ "A", "c", "" + R.drawable.mer_putongshengji, "upgradeRemark=nmf_ac", "8800.00" },
				{ "B", "b", "" + R.drawable.mer_vip, null, null },
				{ "B", "c", "" + R.drawable.mer_putongshengji, "upgradeRemark=nmf_bc", "8800.00" },
				{ "C", "c", "" + R.drawable.mer_putongshengji, null, null },
				{ "C", "d", "" + R.drawable.mer_hexindaili, "upgradeRemark=nmf_o", "19800.00" },
				{ "", "d", "" + R.drawable.mer_hexindaili, null, null } };
		for (String[] row : table) {
			// Preferences are rewritten for each row; merTypeName holds the words that the
			// expected toast contains.
			pos("merType", row[0], "merTypeName", "VIP商户", "merId", "M001");
			MerTypeActivity screen = open(MerTypeActivity.class, withExtras(MerTypeActivity.class, "mer_type", row[1]));
			ImageView picture = (ImageView) screen.findViewById(R.id.iv_mertype);
			// Compares the resource id the drawable was loaded from, kept in the table as a
			// string.
			assertEquals(Integer.parseInt(row[2]), shadowOf(picture.getDrawable()).getCreatedFromResId());
			Intent pay = clickStarts(screen.findViewById(R.id.btn_jiao));
			if (row[3] == null) {
				assertNull(pay);
				assertEquals("您当前是VIP商户无需此操作", toast());
			} else {
				// Every paying row uses gateId eposgicp and also passes the amount as showValue.
				assertOpens(pay, WebViewMoreoneActivity.class, "doMerUpgrade?merId=M001&transAmt=" + row[4] + "&gateId=eposgicp&" + row[3]);
				assertEquals(row[4], pay.getStringExtra("showValue"));
			}
		}
	}

	@Test
	public void totalReturnShowsCachedFiguresAndOpensRecords() {
		// The figures checked below come from these cached preferences.
		pos("totRebateAmt", "106.80", "nowRebateAmt", "11.60", "yestdayRebateAmt", "10.00", "oneRebateAmt", "96.00",
				"oneTransAmt", "9600.00", "tgRecordSum", "16", "tgRecordSumLev1", "13", "tgRecordSumLev2", "3");
		TotalReturnActivity screen = open(TotalReturnActivity.class);
		// Amounts keep their two decimals and gain a yuan sign.
		assertEquals("￥106.80", text(screen, R.id.tv_zongfy));
		assertEquals("今日收益：￥11.60", text(screen, R.id.tv_jinrisy));
		assertEquals("9600.00元（共交易）", text(screen, R.id.tv_onejiaoyi));
		// The referral count shown is the level-one figure, 13, not the total, 16.
		assertEquals("13人（共推荐）", text(screen, R.id.tv_twotjrs));
		// All three record rows start the same TestActivity.
		for (int row : new int[] { R.id.onefanyongjl_layout, R.id.twofanyongjl_layout, R.id.theerfanyongjl_layout }) {
			assertOpens(clickStarts(screen.findViewById(row)), TestActivity.class, null);
		}
		assertOpens(clickStarts(screen.findViewById(R.id.btn_fenxiangjl)), MerListActivity.class, null);
		assertOpens(clickStarts(screen.findViewById(R.id.btn_yjtx)), RebateOutActivity.class, null);
	}

	@Test
	public void upgradeOffersTiersByMerType() {
		pos("merType", "A", "merId", "M001", "tgSmSum", "7");
		UpgradeActivity screen = open(UpgradeActivity.class);
		// tgSmSum 7 is shown with the suffix 人.
		assertEquals("7人", text(screen, R.id.textView2));
		assertEquals(View.GONE, screen.findViewById(R.id.sjzongshi_layout).getVisibility());
		// Type A is offered two tiers paid by weixin, 38.00 with nmf_ab and 128.00 with nmf_ac,
		// while the third tier is hidden.
		assertOpens(clickStarts(screen.findViewById(R.id.main_shengjibaijin)), WebViewMoreoneActivity.class, "transAmt=38.00&gateId=weixin&upgradeRemark=nmf_ab");
		assertOpens(clickStarts(screen.findViewById(R.id.sjdashi_layout)), WebViewMoreoneActivity.class, "transAmt=128.00&gateId=weixin&upgradeRemark=nmf_ac");

		// Only merType is overwritten; merId stays M001 from the first call.
		pos("merType", "B");
		screen = open(UpgradeActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.main_shengjibaijin).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sjdashi_layout).getVisibility());
		// Type B sees only the third tier, 98.00 with nmf_bc.
		assertOpens(clickStarts(screen.findViewById(R.id.sjzongshi_layout)), WebViewMoreoneActivity.class, "transAmt=98.00&gateId=weixin&upgradeRemark=nmf_bc");

		pos("merType", "C");
		// For type C the tier click starts nothing.
		assertNull(clickStarts(open(UpgradeActivity.class).findViewById(R.id.sjdashi_layout)));
	}

	private static WebViewHkActivity openHk(String isSimple, String type, String back) {
		// isSimple chooses between the web page (Y) and the membership panel (N); type and back
		// are passed as extras.
		pos("isSimple", isSimple, "merId", "M001");
		return open(WebViewHkActivity.class, withExtras(WebViewHkActivity.class, "url", Constants.server_host
				+ "extSysLogin?agentId=1001&merId=M001&extSysId=0042", "title", "智能还款", "type", type, "back", back));
	}

	@Test
	public void hkShowsThePageOrTheMembershipPanel() {
		WebViewHkActivity page = openHk("Y", "信用卡还款", null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.web_view).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lay_bg).getVisibility());
		assertEquals("智能还款", text(page, R.id.web_title));
		assertOpens(clickStarts(page.findViewById(R.id.tv_right)), WebViewActivity.class, null);
		page.findViewById(R.id.web_title_back).performClick();
		assertTrue(page.isFinishing());

		// With back set to the string back, the title's back arrow starts MainActivity instead of
		// only finishing.
		WebViewHkActivity panel = openHk("N", "信用卡还款", "back");
		assertEquals(View.GONE, panel.findViewById(R.id.web_view).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.lay_bg).getVisibility());
		assertOpens(clickStarts(panel.findViewById(R.id.btn_sm)), WebViewActivity.class, null);
		assertOpens(clickStarts(panel.findViewById(R.id.web_title_back)), MainActivity.class, null);

		// When back equals the title, the hardware back key finishes the screen; down and up are
		// both sent, as in a real press.
		WebViewHkActivity sameAsTitle = openHk("Y", "信用卡还款", "智能还款");
		sameAsTitle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sameAsTitle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(sameAsTitle.isFinishing());
	}

	@Test
	public void hkMembershipSheetPaysOnlineOrAsksForACode() {
		WebViewHkActivity hk = openHk("N", "信用卡还款", null);
		hk.findViewById(R.id.btn_kthy).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		// The membership sheet shows the fee, 98.00, which the online button pays with
		// upgradeRemark nmf_kt.
		assertEquals("98.00", ((TextView) sheet.findViewById(R.id.tv_money)).getText().toString());
		Intent pay = clickStarts(sheet.findViewById(R.id.btn_kt));
		assertOpens(pay, WebViewMoreoneActivity.class, "merId=M001&transAmt=98.00&gateId=eposgicp&upgradeRemark=nmf_kt");
		// The code button swaps the online layout for the code layout, and activating with an
		// empty code only shows a toast.
		sheet.findViewById(R.id.btn_jihuoma).performClick();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.jihuoma_layout).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.layout_zaixian).getVisibility());
		sheet.findViewById(R.id.btn_jihuo).performClick();
		assertEquals("激活码不能为空！", toast());
	}

	@Test
	public void screenshotsAreSharedToWechat() {
		Constants.server_host = "http://localhost:1/";
		Intent fromHk = clickStarts(openHk("Y", "wx", null).findViewById(R.id.img_fenxiang));
		Intent fromRanking = clickStarts(open(EarningPowerAcitivty.class).findViewById(R.id.iv_right));
		for (Intent chooser : new Intent[] { fromHk, fromRanking }) {
			// The chooser wraps the share Intent under EXTRA_INTENT; that Intent must target the
			// package below and carry a stream.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("com.tencent.mm", share.getPackage());
			assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void rankingOpensTheCommissionSummary() {
		Constants.server_host = "http://localhost:1/";
		// An empty myRankNo shows the no-ranking text, and RATE_avlBal is shown with the suffix 元.
		pos("RATE_avlBal", "123.45", "myRankNo", "");
		EarningPowerAcitivty ranking = open(EarningPowerAcitivty.class);
		assertEquals("123.45元", text(ranking, R.id.tv_showfanyong));
		assertEquals("暂无排名", text(ranking, R.id.tv_friends_ranking));
		assertOpens(clickStarts(ranking.findViewById(R.id.fanyong_layout)), TotalReturnActivity.class, null);
	}

	@Test
	public void exchangeAmountKeepsItsLimits() {
		pos("JF00_acctBal", "12500.00");
		JifenduihuanActivity screen = open(JifenduihuanActivity.class);
		// The balance 12500.00 is shown without decimals, and the amount starts at the 3000
		// minimum.
		assertEquals("12500", text(screen, R.id.tv_acc_jf));
		assertEquals("3000", text(screen, R.id.tv_dhjf));
		// At the minimum the minus button only shows a toast; otherwise each plus or minus moves
		// the amount by 1000.
		screen.findViewById(R.id.iv_jian).performClick();
		assertEquals("最低3000起换！", toast());
		screen.findViewById(R.id.iv_jia).performClick();
		assertEquals("4000", text(screen, R.id.tv_dhjf));
		screen.findViewById(R.id.iv_jian).performClick();
		assertEquals("3000", text(screen, R.id.tv_dhjf));
		// The all button takes the balance rounded down to thousands, 12500 to 12000, after which
		// plus would exceed the balance.
		screen.findViewById(R.id.iv_qb).performClick();
		assertEquals("12000", text(screen, R.id.tv_dhjf));
		screen.findViewById(R.id.iv_jia).performClick();
		assertEquals("当前积分不足！", toast());

		pos("JF00_acctBal", "150000.00");
		screen = open(JifenduihuanActivity.class);
		// A 150000 balance is capped at 100000 by the all button, and plus then reaches the
		// monthly limit.
		screen.findViewById(R.id.iv_qb).performClick();
		assertEquals("100000", text(screen, R.id.tv_dhjf));
		screen.findViewById(R.id.iv_jia).performClick();
		assertEquals("一个月最多兑换1000元", toast());

		pos("JF00_acctBal", "2999.00");
		screen = open(JifenduihuanActivity.class);
		// With 2999 points, under the 3000 minimum, the confirm button only shows a toast.
		screen.findViewById(R.id.btn_ok).performClick();
		assertEquals("3000积分起换，您的积分不足！", toast());
	}

	@Test
	public void loginAsksForBothFields() {
		LoginActivity login = open(LoginActivity.class);
		((TextView) login.findViewById(R.id.et_loginId)).setText("13800000001");
		// With the password left empty, no screen starts and a toast asks for both fields.
		assertNull(clickStarts(login.findViewById(R.id.btn_login)));
		assertEquals("请输入手机号和密码", toast());
	}
}
