/*
 * Drives the app's server-backed screens under Robolectric against a local AppServer, the way a
 * user would. Each test starts its own AppServer and points Constants.server_host at it through
 * use. The expected figures come from the class-level data, parsed once from the same data.json
 * resource, and are computed by rows, rebateSum, referrals and myRebates without going through any
 * screen. Most tests call login() first, then open a screen, wait for its list, toast or dialog,
 * and compare what it shows with those figures. Some tests make requests fail by pointing
 * server_host at a stopped server. Others synchronize on HttpRequest.httpClient while they click,
 * so that several loads overlap.
 */
package cn.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.friendslibrary.activity.RecyclerViewExampleActivity;
import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.Constants;
import cn.seldebex.view.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stub.server.AppServer;

/** The screens that talk to the server stand-in, after logging in on LoginActivity as a user would. */
public class ServerJobsTest extends AppTestBase {
	/**
	 * DEMO is the login id typed on LoginActivity, and MER is taken as that merchant's merId by
	 * the figure helpers. Both must name the same merchant row, or the rank, referral and rebate
	 * checks made after login() compare the wrong merchant.
	 */
	private static final String DEMO = "13800000001", MER = "1001000001";
	/**
	 * Shared by all tests and only ever read here. Points spent or codes used on a test's server
	 * therefore never change the figures a later test expects.
	 */
	private static JSONObject data;
	private AppServer server;

	@BeforeClass
	public static void readData() throws Exception {
		// The resource is looked up next to AppServer.class, the same place the server reads it
		// from. If the file is missing, in is null and readAllBytes throws, so every test in the
		// class fails.
		try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Each test has a server of its own, starting from the data file. */
	@Before
	public void startServer() {
		// Port 0 lets the system pick a free port, so tests never clash over a fixed one.
		server = AppServer.start(0);
		// This must run before any screen opens, or the screen's first requests go to whatever
		// host an earlier test left in server_host.
		use(server);
	}

	@After
	public void stopServer() {
		// Stopping frees the port. Because the next test's server reads data.json afresh,
		// sessions, exchanged points and used codes do not carry over between tests.
		server.stop();
	}

	private static void use(AppServer s) {
		Constants.server_host = "http://localhost:" + s.getPort() + "/";
	}

	// ---- the data's own figures ----

	private static List<JSONObject> rows(String key, Predicate<JSONObject> keep) {
		return data.getJSONArray(key).stream().map(o -> (JSONObject) o).filter(keep).collect(Collectors.toList());
	}

	/**
	 * Adds up rebateAmt over every rebate of the merchant, whatever its age. With no rows it
	 * returns BigDecimal.ZERO, which setScale(2) shows as "0.00".
	 */
	private static BigDecimal rebateSum(String merId) {
		return rows("rebates", r -> merId.equals(r.getString("merId"))).stream().map(r -> r.getBigDecimal("rebateAmt"))
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Covers MER's direct referrals registered at most 90 days ago, further narrowed by keep. The
	 * MerListActivity counts are compared with this, so those checks hold only if that screen asks
	 * for the same 90-day window.
	 */
	private static List<JSONObject> referrals(Predicate<JSONObject> keep) {
		return rows("merchants", m -> MER.equals(m.getString("referrer")) && m.getIntValue("regDaysAgo") <= 90 && keep.test(m));
	}

	/**
	 * Level 0 means every level. Any other value keeps only rebates of that level. Only rebates at
	 * most 90 days old are kept, which matches the "(三个月)" summary on TestActivity.
	 */
	private static List<JSONObject> myRebates(int level) {
		return rows("rebates", r -> MER.equals(r.getString("merId")) && r.getIntValue("daysAgo") <= 90
				&& (level == 0 || r.getIntValue("level") == level));
	}

	// ---- steps ----

	private static LoginActivity typeLogin(String loginId, String password) {
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_loginId)).setText(loginId);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// Clearing the started activities first means getNextStartedActivity after the click
		// returns only what this login started.
		shadowOf(app()).clearNextStartedActivities();
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static void login() {
		LoginActivity login = typeLogin(DEMO, "123456");
		// A successful login finishes LoginActivity, so this waits until the reply has been
		// handled.
		waitFor(login::isFinishing);
	}

	private static int count(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// An adapter that is not yet set counts as 0, so waitFor can poll before the screen
		// attaches its list data.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/** Waits until every AsyncTask started so far has run and shown its result. */
	private static void finishTasks() throws InterruptedException {
		// SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so countDown
		// runs only after every task queued before it has finished its background work. Tasks sent
		// to another executor are not covered.
		CountDownLatch done = new CountDownLatch(1); // tasks run one after another
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// If the tasks are still not done after 30 seconds, await returns false and the test fails
		// instead of hanging.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// Background work is finished at this point, and idle() then lets the main thread show its
		// results, as the javadoc above requires.
		idle();
	}

	/** Waits for a CustomDialog and returns the screen its button starts. */
	private static Intent customDialogButton(String message) {
		// Checking both the type and isShowing skips other kinds of dialog and any CustomDialog
		// that has already been dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This relies on the dialog layout's child order, with the message at index 1 and the
		// button at index 2. Reordering that layout breaks the casts and the asserts.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(message, text(layout.getChildAt(1)));
		return clickStarts(layout.getChildAt(2));
	}

	@Test
	public void loginWithRightPasswordFillsPosAndStartsMain() {
		LoginActivity login = typeLogin(DEMO, "123456");
		waitFor(login::isFinishing);
		JSONObject me = rows("merchants", m -> DEMO.equals(m.getString("loginId"))).get(0);
		assertEquals(me.getString("merId"), pos("merId"));
		assertEquals(me.getString("merType"), pos("merType"));
		// setScale(2) turns, for example, 12345 points into "12345.00". It throws
		// ArithmeticException if the data holds more than two decimals.
		assertEquals(me.getBigDecimal("points").setScale(2).toPlainString(), pos("JF00_acctBal"));
		// The total covers every rebate, not just the last 90 days, as rebateSum sums all of them.
		assertEquals(rebateSum(MER).setScale(2).toPlainString(), pos("totRebateAmt"));
		assertEquals(DEMO, pos("loginId"));
		// Because typeLogin cleared the earlier starts, the next started activity is the one the
		// login opened.
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithWrongPasswordToastsServerReplyAndStays() {
		LoginActivity login = typeLogin(DEMO, "654321");
		waitFor(() -> toast() != null);
		// The toast must carry the server's reply text unchanged.
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A failed login must leave no merId stored.
		assertNull(pos("merId"));
	}

	@Test
	public void rankingListsAllMerchantsCachesOwnRankAndFriendsTabListsReferrals() {
		login();
		BigDecimal mine = rebateSum(MER);
		List<JSONObject> merchants = rows("merchants", m -> true);
		// The rank is 1 plus the number of merchants with a strictly larger total. For example,
		// with totals 80, 50 (MER) and 30, the rank is 2. The server breaks ties by merId, so the
		// check also needs no tied merchant with a smaller merId.
		long rank = 1 + merchants.stream().filter(m -> rebateSum(m.getString("merId")).compareTo(mine) > 0).count();
		EarningPowerAcitivty screen = open(EarningPowerAcitivty.class);
		ListView list = screen.findViewById(R.id.listview);
		waitFor(() -> count(list) > 0);
		// The all-merchants tab has one row per merchant in data.json.
		assertEquals(merchants.size(), count(list));
		@SuppressWarnings("unchecked")
		Map<String, String> own = (Map<String, String>) list.getAdapter().getItem((int) rank - 1);
		// The amount carries a "元" suffix, so 123.4 is shown as "123.40元".
		assertEquals(mine.setScale(2).toPlainString() + "元", own.get("rebateAmt"));
		assertEquals("第" + rank + "名", text(screen.findViewById(R.id.tv_friends_ranking)));
		// The rank is also stored, and secondOpenShowsCachedRank relies on that stored value.
		assertEquals(String.valueOf(rank), pos("myRankNo"));

		screen.findViewById(R.id.btn_friends_ranking).performClick();
		waitFor(() -> count(list) > 0);
		// The friends tab counts every direct referral of MER, with no 90-day limit, unlike
		// referrals().
		assertEquals(rows("merchants", m -> MER.equals(m.getString("referrer"))).size(), count(list));
	}

	@Test
	public void secondOpenShowsCachedRankAndUnreachableServerToasts() {
		login();
		open(EarningPowerAcitivty.class);
		waitFor(() -> pos("myRankNo") != null);
		String shown = "第" + pos("myRankNo") + "名";
		// A server that was started and then stopped leaves a port nothing listens on, so every
		// request from the screen fails to connect.
		AppServer closed = AppServer.start(0);
		closed.stop();
		use(closed);
		EarningPowerAcitivty again = open(EarningPowerAcitivty.class);
		// The stored rank is shown at once, before any request completes.
		assertEquals(shown, text(again.findViewById(R.id.tv_friends_ranking)));
		waitFor(() -> toast() != null);
		assertEquals("999999", toast());
		// The failed request must not overwrite the stored rank.
		assertEquals(shown, text(again.findViewById(R.id.tv_friends_ranking)));
	}

	/** Asks to exchange the whole balance with the transaction password typed. */
	private static JifenduihuanActivity exchangeAll(String transPwd) {
		JifenduihuanActivity screen = open(JifenduihuanActivity.class);
		screen.findViewById(R.id.iv_qb).performClick();
		((EditText) screen.findViewById(R.id.et_transpwd)).setText(transPwd);
		screen.findViewById(R.id.btn_ok).performClick();
		return screen;
	}

	@Test
	public void exchangeSpendsWholeBalanceThenWrongPasswordStaleBalanceAndLostSessionAreRefused() {
		login();
		exchangeAll("654321");
		waitFor(() -> toast() != null);
		assertEquals("交易密码错误", toast());

		JifenduihuanActivity screen = exchangeAll("123456");
		long points = rows("merchants", m -> MER.equals(m.getString("merId"))).get(0).getLongValue("points");
		// Integer division rounds down to whole thousands, so 12345 points give "12000".
		assertEquals(String.valueOf(points / 1000 * 1000), text(screen.findViewById(R.id.tv_dhjf)));
		Intent next = customDialogButton("您以兑换成功,请注意口袋和积分变动");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Without this reset, toast() would still return an earlier toast and the waitFor below
		// would pass at once.
		ShadowToast.reset();
		exchangeAll("123456");
		waitFor(() -> toast() != null);
		assertEquals("积分不足", toast());

		// Clearing the cookie store drops the JSESSIONID cookie, so the server no longer finds the
		// session from the cookie and answers with the login-timeout reply.
		HttpRequest.httpClient.getCookieStore().clear();
		exchangeAll("123456");
		next = customDialogButton("登录超时，请重新登录");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	private static void pullDown(PullToRefreshLayout pull) {
		// Each step is {action, y}, all at x = 100. The drag goes down 280 pixels from y = 20 to y
		// = 300, and the test relies on that being enough to start a refresh.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
		}
	}

	@Test
	public void merListPagesFiltersRealNameAndItemOpensDetails() throws InterruptedException {
		login();
		AppServer closed = AppServer.start(0);
		closed.stop();
		use(closed);
		// The first page fails while server_host points at the stopped server, which shows the
		// failure toast.
		MerListActivity screen = open(MerListActivity.class); // page 1 fails
		ListView list = screen.findViewById(R.id.listview);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		use(server);
		PullToRefreshLayout pull = screen.findViewById(R.id.swipe_container);
		// Loading more right after the failed first page yields all - 10 rows, which shows the
		// screen asked for page 2. This needs 11 to 20 referrals in the data.
		screen.onLoadMore(pull);
		int all = referrals(m -> true).size();
		waitFor(() -> count(list) > 0);
		assertEquals(all - 10, count(list));
		pullDown(pull); // page 1 again
		// Pulling down reloads page 1 and replaces the list with its 10 rows.
		waitFor(() -> count(list) == 10);
		screen.onLoadMore(pull);
		waitFor(() -> count(list) > 10);
		// Page 1 plus page 2 now covers every referral.
		assertEquals(all, count(list));

		synchronized (HttpRequest.httpClient) { // holds every request: the pulled-down page 1 is still loading at the tab switch
			pullDown(pull);
			screen.findViewById(R.id.btn_realname_merchants).performClick();
		}
		// Both requests must finish before checking. The filtered list is expected at the end, so
		// the late page-1 reply must not leave its rows in place.
		finishTasks();
		assertEquals(referrals(m -> "S".equals(m.getString("isAuthentication"))).size(), count(list));
		for (int i = 0; i < count(list); i++) {
			assertEquals("已认证", ((Map<?, ?>) list.getAdapter().getItem(i)).get("isAuthentication"));
		}
		shadowOf(app()).clearNextStartedActivities();
		// Passing a null view is enough to run the item listener for position 0. The call returns
		// true only if a listener is set.
		assertTrue(list.performItemClick(null, 0, 0));
		Intent details = shadowOf(app()).getNextStartedActivity();
		assertEquals(LiqDescActivity.class.getName(), details.getComponent().getClassName());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals(row.get("regMerName"), details.getStringExtra("openAcctName"));
		assertEquals(row.get("transDate"), details.getStringExtra("createDate"));
		assertEquals("已认证", details.getStringExtra("isAuthentication"));
	}

	@Test
	public void listsWithBadSessionAskToLogInAgain() {
		login();
		// The stored session id and the cookie are both made invalid, so the request carries no
		// usable session by either route.
		pos("sessionId", "bad");
		HttpRequest.httpClient.getCookieStore().clear();
		open(MerListActivity.class);
		Intent next = customDialogButton("登录超时，请重新登录");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// TestActivity reports the same timeout through an AlertDialog instead of a CustomDialog,
		// so it is checked separately.
		open(TestActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录超时，请重新登录", shadowOf(relogin).getMessage().toString());
		next = clickStarts(relogin.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void rebateRecordsPageAndFilterLevelOne() throws InterruptedException {
		login();
		TestActivity screen;
		// Opening the screen and switching the filter inside the block makes the filter switch
		// happen while the first page is still loading. finishTasks below then waits for both
		// requests.
		synchronized (HttpRequest.httpClient) { // holds every request: the first page is still loading at the filter switch
			screen = open(TestActivity.class);
			screen.findViewById(R.id.yi_yh).performClick();
		}
		finishTasks();
		ListView list = screen.findViewById(R.id.listView_fanyong);
		TextView summary = screen.findViewById(R.id.tv_oneshare);
		List<JSONObject> levelOne = myRebates(1);
		// The summary starts with the 90-day level-one count. For example, 7 rebates give
		// "一级用户7笔".
		assertTrue(text(summary).startsWith("一级用户" + levelOne.size() + "笔"));
		assertEquals(Math.min(10, levelOne.size()), count(list));

		// Clearing the summary lets the next waitFor detect the following reply by the text coming
		// back.
		summary.setText("");
		screen.onLoad();
		waitFor(() -> summary.length() > 0);
		// After one more page every level-one rebate is listed, so the data must hold at most 20
		// of them.
		assertEquals(levelOne.size(), count(list));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			shown.add(row.get("transMerName") + " " + row.get("rebateAmt"));
		}
		// Both sides are sorted, so only the rows are compared and not their order. Amounts are
		// compared at scale 2, for example "商户 1.50".
		shown.sort(null);
		assertEquals(levelOne.stream().map(r -> r.getString("transMerName") + " " + r.getBigDecimal("rebateAmt").setScale(2))
				.sorted().collect(Collectors.toList()), shown);

		summary.setText("");
		screen.onLoad();
		waitFor(() -> summary.length() > 0);
		// A further load beyond the last page only toasts and adds no rows.
		assertEquals("已无更多记录!", toast());
		summary.setText("");
		screen.findViewById(R.id.rd_dl).performClick();
		waitFor(() -> summary.length() > 0);
		// The all-levels tab shows a full first page, so the data needs at least 10 rebates in 90
		// days.
		assertEquals(10, count(list));
		assertEquals("全部用户" + myRebates(0).size() + "笔(三个月)\n累计返佣" + pos("totRebateAmt") + "元", text(summary));
		screen.onRefresh();
		idle(); // the reload starts a second after the pull
		// The refresh leaves just the first page of 10 rows.
		waitFor(() -> count(list) == 10);
	}

	@Test
	public void rebateRecordsStopAtPageFifty() throws InterruptedException {
		login();
		TestActivity screen = open(TestActivity.class);
		// This asks for pages 2 to 50 without waiting for replies. None of these requests may be
		// refused.
		for (int page = 2; page <= 50; page++) {
			screen.onLoad();
			assertFalse("暂无数据".equals(toast()));
		}
		screen.onLoad();
		// The check runs right after the 51st onLoad, so the screen refuses that page by itself,
		// without any reply.
		assertEquals("暂无数据", toast());
		// The queued page requests are drained before @After stops the server.
		finishTasks();
	}

	@Test
	public void activationCodeMakesMemberOnceThenServerSaysUsed() {
		login();
		Intent intent = new Intent(app(), WebViewHkActivity.class)
				.putExtra("url", Constants.server_host + "extSysLogin?agentId=1001&merId=" + pos("merId") + "&extSysId=0042")
				.putExtra("title", "智能还款").putExtra("type", "信用卡还款");
		WebViewHkActivity screen = open(WebViewHkActivity.class, intent);
		// The web screen must give the WebView the same session id as the login, through a
		// JSESSIONID cookie on server_host.
		String cookie = CookieManager.getInstance().getCookie(Constants.server_host);
		assertTrue(cookie, cookie.contains("JSESSIONID=" + pos("sessionId")));

		// The code has to exist on the server before the sheet submits it.
		server.addCode("TG8888");
		screen.findViewById(R.id.btn_kthy).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_jihuoma).performClick();
		((EditText) sheet.findViewById(R.id.et_tgcode)).setText("TG8888");
		sheet.findViewById(R.id.btn_jihuo).performClick();
		// The check skips the ProgressDialog shown while the request runs and waits for the result
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您成为付费会员", shadowOf(done).getMessage().toString());
		Intent next = clickStarts(done.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Submitting the same code again from the sheet must be refused, since the server keeps
		// the code marked as used.
		sheet.findViewById(R.id.btn_jihuo).performClick();
		waitFor(() -> toast() != null);
		assertEquals("激活码已使用", toast());
	}

	@Test
	public void marketingCircleListsTheAgentsArticles() {
		// No login is needed here, since the articles request needs no session.
		Intent intent = new Intent(app(), RecyclerViewExampleActivity.class)
				.putExtra("url", Constants.server_host + "queryFriendArticle").putExtra("agentId", "1001")
				.putExtra("title", "营销圈").putExtra("ALLCOlOR", "#37cb35").putExtra("title_color", "#ffffff");
		RecyclerViewExampleActivity screen = open(RecyclerViewExampleActivity.class, intent);
		// The title view is child 0 and the list is child 1, in the order
		// RecyclerViewExampleActivity adds them.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("营销圈", text(layout.getChildAt(0)));
		ListView list = (ListView) layout.getChildAt(1);
		waitFor(() -> count(list) > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			titles.add((String) list.getAdapter().getItem(i));
		}
		// The expected titles are agent 1001's articles with the smallest daysAgo first, so the
		// newest come first.
		assertEquals(rows("articles", a -> "1001".equals(a.getString("agentId"))).stream().sorted(Comparator.comparingInt(a -> a.getIntValue("daysAgo")))
				.map(a -> a.getString("title")).collect(Collectors.toList()), titles);
	}
}
