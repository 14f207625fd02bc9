// Stand-in for the app's server: answers the JSON paths the app POSTs to (login, queryRebateTotList,
// doscore, queryMerRegSubList, queryRebateInList, tgCodeNoUse, queryFriendArticle) and serves simple
// HTML for the WebView pages (extSysLogin, doGuide, createtgqrcode, doMerUpgrade). Every answer is
// computed from data.json, which is read again at each start; changes (sessions, points exchanged,
// codes spent) stay in memory for the life of one server.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class AppServer {
	static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	static final Set<String> SESSION_PATHS = Set.of("queryRebateTotList", "doscore", "queryMerRegSubList", "queryRebateInList", "tgCodeNoUse");
	static final Map<String, String> EXT_SYSTEMS = Map.of("0040", "鼓励金", "0032", "彩票", "0020", "自己借", "0017", "门店登记", "0001", "手机充值",
			"0035", "信用卡申请", "0043", "信用卡测评", "0012", "信用卡还款", "0042", "智能还款");

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<>(); // sessionId -> merId
	private final AtomicInteger orderSeq = new AtomicInteger();

	private AppServer(int port) throws IOException {
		try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
			if (in == null) throw new IOException("data.json not found next to AppServer.class");
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static AppServer start(int port) {
		try {
			return new AppServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Adds an unused activation code to this running server; data.json holds none, so only a test's own call makes one. */
	public synchronized void addCode(String code) {
		data.getJSONArray("codes").add(obj("code", code, "used", false));
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("App server stand-in on http://localhost:" + s.getPort() + "/");
	}

	// ---- dispatch ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = params(ex);
			switch (name) {
			case "extSysLogin": html(ex, extSysLogin(p)); return;
			case "doGuide": html(ex, doGuide(p)); return;
			case "createtgqrcode": html(ex, createTgQrCode(p, ex)); return;
			case "doMerUpgrade": html(ex, doMerUpgrade(p)); return;
			case "login": json(ex, 200, login(p, ex)); return;
			case "queryFriendArticle": json(ex, 200, articles(p)); return;
			}
			if (!SESSION_PATHS.contains(name)) {
				json(ex, 404, reply("404", "接口不存在"));
				return;
			}
			JSONObject me = sessionMerchant(ex, p);
			if (me == null) {
				JSONObject r = reply("008", "登录超时，请重新登录");
				if (name.equals("queryRebateInList")) { // the app reads these two from every reply of this path
					r.put("totalNum", "0");
					r.put("totalRebateAmt", "0.00");
				}
				json(ex, 200, r);
				return;
			}
			switch (name) {
			case "queryRebateTotList": json(ex, 200, rankList(me, p)); break;
			case "doscore": json(ex, 200, doscore(me, p)); break;
			case "queryMerRegSubList": json(ex, 200, regList(me, p)); break;
			case "queryRebateInList": json(ex, 200, rebateList(me, p)); break;
			default: json(ex, 200, useCode(me, p));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, 500, reply("999", "系统异常"));
		} finally {
			ex.close();
		}
	}

	/** Query string and urlencoded form body together (the body wins on a clash). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			if (!k.isEmpty()) p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The caller's merchant: session from the JSESSIONID cookie, else the sessionId parameter; null if none or merId differs. */
	private JSONObject sessionMerchant(HttpExchange ex, Map<String, String> p) {
		String merId = null;
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) merId = sessions.get(kv[1]);
			}
		if (merId == null && p.get("sessionId") != null) merId = sessions.get(p.get("sessionId"));
		if (merId == null || (p.containsKey("merId") && !merId.equals(p.get("merId")))) return null;
		return find("merchants", "merId", merId);
	}

	private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", body.toJSONString());
	}

	private static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html;charset=UTF-8", body);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	// ---- JSON paths ----

	private JSONObject login(Map<String, String> p, HttpExchange ex) {
		JSONObject m = find("merchants", "loginId", p.get("loginId"));
		if (m == null || !m.getString("password").equalsIgnoreCase(p.getOrDefault("password", ""))) return reply("001", "用户名或密码错误");
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		String id = m.getString("merId");
		sessions.put(sid, id);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		JSONObject r = reply("000", "成功");
		r.put("sessionId", sid);
		for (String k : new String[] {"merId", "loginId", "merName", "merType", "isAuthentication", "isSimple"}) r.put(k, m.getString(k));
		r.put("merTypeName", typeName(m.getString("merType")));
		r.put("JF00_acctBal", money(m.getBigDecimal("points")));
		r.put("RATE_avlBal", money(m.getBigDecimal("balance")));
		List<JSONObject> rb = filter(rows("rebates"), x -> id.equals(x.getString("merId")));
		r.put("totRebateAmt", money(sum(rb, "rebateAmt")));
		r.put("nowRebateAmt", money(sum(filter(rb, x -> x.getIntValue("daysAgo") == 0), "rebateAmt")));
		r.put("yestdayRebateAmt", money(sum(filter(rb, x -> x.getIntValue("daysAgo") == 1), "rebateAmt")));
		List<JSONObject> one = filter(rb, x -> x.getIntValue("level") == 1), two = filter(rb, x -> x.getIntValue("level") == 2);
		// "three" = rebates from trades of referred merchants who are agents (merType C), either level;
		// these rows are also counted in one/two.
		List<JSONObject> three = filter(rb, this::fromAgent);
		r.put("oneRebateAmt", money(sum(one, "rebateAmt")));
		r.put("oneTransAmt", money(sum(one, "transAmt")));
		r.put("twoRebateAmt", money(sum(two, "rebateAmt")));
		r.put("twoTransAmt", money(sum(two, "transAmt")));
		r.put("threeRebateAmt", money(sum(three, "rebateAmt")));
		r.put("threeTransAmt", money(sum(three, "transAmt")));
		List<JSONObject> lev1 = referrals(id), lev2 = new ArrayList<>();
		for (JSONObject x : lev1) lev2.addAll(referrals(x.getString("merId")));
		r.put("tgRecordSum", String.valueOf(lev1.size() + lev2.size()));
		r.put("tgRecordSumLev1", String.valueOf(lev1.size()));
		r.put("tgRecordSumLev2", String.valueOf(lev2.size()));
		r.put("tgSmSum", String.valueOf(filter(lev1, x -> "S".equals(x.getString("isAuthentication"))).size()));
		return r;
	}

	/** totType "3": all merchants by total rebate; "2": the caller's direct referrals. myRankNo is always among all merchants. */
	private JSONObject rankList(JSONObject me, Map<String, String> p) {
		String type = p.getOrDefault("totType", "");
		if (!type.equals("2") && !type.equals("3")) return reply("002", "排行类型错误");
		List<JSONObject> all = ranked(rows("merchants"));
		List<JSONObject> list = type.equals("3") ? all : ranked(referrals(me.getString("merId")));
		JSONArray arr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getString("merId");
			arr.add(obj("rankNo", String.valueOf(i + 1), "merName", list.get(i).getString("merName"),
					"tgNum", String.valueOf(referrals(id).size()), "rebateAmt", money(totalRebate(id))));
		}
		JSONObject r = reply("000", "成功");
		r.put("totalNum", String.valueOf(list.size()));
		r.put("ordersInfo", arr);
		r.put("myRankNo", String.valueOf(all.indexOf(me) + 1));
		return r;
	}

	/** Exchanges transNum thousands of points: 1000 points = 10.00 yuan, at least 3000 points. */
	private JSONObject doscore(JSONObject me, Map<String, String> p) {
		if (!me.getString("transPwd").equalsIgnoreCase(p.getOrDefault("transPwd", ""))) return reply("003", "交易密码错误");
		long n;
		try {
			n = Long.parseLong(p.getOrDefault("transNum", "").trim());
		} catch (NumberFormatException e) {
			return reply("002", "兑换数量有误");
		}
		long points = me.getLongValue("points");
		if (n < 3) return reply("004", "积分不足，3000积分起兑");
		if (n > points / 1000) return reply("004", "积分不足");
		me.put("points", points - n * 1000);
		me.put("balance", me.getBigDecimal("balance").add(BigDecimal.valueOf(n * 10)));
		JSONObject r = reply("000", "兑换成功");
		r.put("JF00_acctBal", money(me.getBigDecimal("points")));
		r.put("RATE_avlBal", money(me.getBigDecimal("balance")));
		return r;
	}

	/** The caller's direct referrals registered in [beginDate, endDate], newest first, one page. */
	private JSONObject regList(JSONObject me, Map<String, String> p) {
		boolean onlyS = "S".equals(p.get("isAuthentication"));
		List<JSONObject> list = filter(referrals(me.getString("merId")),
				m -> inRange(date(m.getIntValue("regDaysAgo")), p) && (!onlyS || "S".equals(m.getString("isAuthentication"))));
		list.sort(Comparator.comparing((JSONObject m) -> date(m.getIntValue("regDaysAgo")) + m.getString("regTime")).reversed());
		int size = number(p.get("pageSize"), 10);
		JSONArray arr = new JSONArray();
		for (JSONObject m : page(list, number(p.get("pageNum"), 1), size))
			arr.add(obj("transDate", date(m.getIntValue("regDaysAgo")), "transTime", m.getString("regTime"), "regMerId", m.getString("merId"),
					"regMerName", m.getString("merName"), "regMobile", m.getString("loginId"), "isFirstTrans", m.getString("isFirstTrans"),
					"isAuthentication", m.getString("isAuthentication"), "merTypeName", typeName(m.getString("merType"))));
		JSONObject r = reply("000", "成功");
		r.put("totalPage", String.valueOf((list.size() + size - 1) / size));
		r.put("ordersInfo", arr);
		return r;
	}

	/** The caller's rebates in [beginDate, endDate]; rebateLevel "1" level 1, "2" level 2, "0" from agents (merType C), else all. */
	private JSONObject rebateList(JSONObject me, Map<String, String> p) {
		String level = p.getOrDefault("rebateLevel", "");
		Predicate<JSONObject> byLevel = level.equals("0") ? this::fromAgent
				: level.equals("1") || level.equals("2") ? x -> level.equals(x.getString("level")) : x -> true;
		List<JSONObject> list = filter(rows("rebates"),
				x -> me.getString("merId").equals(x.getString("merId")) && inRange(date(x.getIntValue("daysAgo")), p) && byLevel.test(x));
		list.sort(Comparator.comparing((JSONObject x) -> date(x.getIntValue("daysAgo")) + x.getString("time")).reversed());
		JSONArray arr = new JSONArray();
		for (JSONObject x : page(list, number(p.get("pageNum"), 1), number(p.get("pageSize"), 10)))
			arr.add(obj("transDate", date(x.getIntValue("daysAgo")), "transTime", x.getString("time"), "transAmt", money(x.getBigDecimal("transAmt")),
					"rebateAmt", money(x.getBigDecimal("rebateAmt")), "transMerName", x.getString("transMerName"), "rebateRate", x.getString("rebateRate")));
		JSONObject r = reply("000", "成功");
		r.put("totalNum", String.valueOf(list.size()));
		r.put("totalRebateAmt", money(sum(list, "rebateAmt")));
		r.put("ordersInfo", arr);
		return r;
	}

	/** Spends an activation code; a 认证商户 (A) becomes a VIP商户 (B), other types stay as they are. */
	private JSONObject useCode(JSONObject me, Map<String, String> p) {
		JSONObject c = find("codes", "code", p.getOrDefault("tgCodeNo", "").trim());
		if (c == null) return reply("005", "激活码不存在");
		if (c.getBooleanValue("used")) return reply("006", "激活码已使用");
		c.put("used", true);
		if ("A".equals(me.getString("merType"))) me.put("merType", "B");
		return reply("000", "开通成功");
	}

	/** Marketing-circle articles of an agent, newest first; no session needed. */
	private JSONObject articles(Map<String, String> p) {
		List<JSONObject> list = filter(rows("articles"), a -> a.getString("agentId").equals(p.get("agentId")));
		list.sort(Comparator.comparingInt(a -> a.getIntValue("daysAgo")));
		JSONArray arr = new JSONArray();
		for (JSONObject a : list)
			arr.add(obj("title", a.getString("title"), "content", a.getString("content"),
					"createDate", LocalDate.now().minusDays(a.getIntValue("daysAgo")).toString()));
		JSONObject r = reply("000", "成功");
		r.put("ordersInfo", arr);
		return r;
	}

	// ---- pages ----

	private String extSysLogin(Map<String, String> p) {
		String sys = EXT_SYSTEMS.get(p.get("extSysId"));
		JSONObject m = find("merchants", "merId", p.get("merId"));
		String who = m == null ? "未登录" : m.getString("merName");
		return sys == null ? page("外部系统", "<p>错误：未知的外部系统 " + esc(p.get("extSysId")) + "</p><p>商户：" + esc(who) + "</p>")
				: page(sys, "<p>商户：" + esc(who) + "</p><p>机构号：" + esc(p.get("agentId")) + "</p>");
	}

	private String doGuide(Map<String, String> p) {
		JSONObject ref = find("merchants", "loginId", p.get("mobile"));
		String who = ref == null ? "推荐人不存在" : "推荐人：" + esc(ref.getString("merName")) + "（" + esc(ref.getString("loginId")) + "）";
		return page("注册", "<p>" + who + "</p><form onsubmit=\"return false\">"
				+ "<p>手机号 <input name=\"mobile\" type=\"tel\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
				+ "<p><button type=\"submit\">注册</button></p></form>");
	}

	private String createTgQrCode(Map<String, String> p, HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		String link = "http://" + (host == null ? "localhost:" + getPort() : host) + "/doGuide?agentId=" + enc(p.get("agentId"))
				+ "&mobile=" + enc(p.get("loginId")) + "&appId=" + enc(p.get("appId"));
		JSONObject m = find("merchants", "merId", p.get("merId"));
		return page("二维码分享", "<p>推荐人：" + esc(m == null ? "未登录" : m.getString("merName")) + "</p><p>分享链接：</p><p>" + esc(link) + "</p>");
	}

	/** Payment stand-in: shows a fresh order that is never marked paid. */
	private String doMerUpgrade(Map<String, String> p) {
		String order = "UP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", orderSeq.incrementAndGet());
		JSONObject m = find("merchants", "merId", p.get("merId"));
		return page("会员升级支付", "<p>订单号：" + order + "</p><p>商户：" + esc(m == null ? "未知商户" : m.getString("merName")) + "</p><p>金额："
				+ esc(p.get("transAmt")) + " 元</p><p>支付方式：" + esc(p.get("gateId")) + "</p><p>升级类型：" + esc(p.get("upgradeRemark"))
				+ "</p><p>状态：未支付</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	// ---- data helpers ----

	private List<JSONObject> rows(String key) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : data.getJSONArray(key)) out.add((JSONObject) o);
		return out;
	}

	private JSONObject find(String key, String field, String value) {
		for (JSONObject o : rows(key)) if (value != null && value.equals(o.getString(field))) return o;
		return null;
	}

	private List<JSONObject> referrals(String merId) {
		return filter(rows("merchants"), m -> merId.equals(m.getString("referrer")));
	}

	/** True if the rebate came from a trade of an agent (merType C); transMerName names that merchant. */
	private boolean fromAgent(JSONObject rebate) {
		JSONObject m = find("merchants", "merName", rebate.getString("transMerName"));
		return m != null && "C".equals(m.getString("merType"));
	}

	private BigDecimal totalRebate(String merId) {
		return sum(filter(rows("rebates"), x -> merId.equals(x.getString("merId"))), "rebateAmt");
	}

	/** By total rebate, highest first; ties by merId. */
	private List<JSONObject> ranked(List<JSONObject> ms) {
		List<JSONObject> out = new ArrayList<>(ms);
		out.sort(Comparator.comparing((JSONObject m) -> totalRebate(m.getString("merId"))).reversed().thenComparing(m -> m.getString("merId")));
		return out;
	}

	private static List<JSONObject> filter(List<JSONObject> in, Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : in) if (keep.test(o)) out.add(o);
		return out;
	}

	private static BigDecimal sum(List<JSONObject> in, String field) {
		BigDecimal s = BigDecimal.ZERO;
		for (JSONObject o : in) s = s.add(o.getBigDecimal(field));
		return s;
	}

	private static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
		int from = (pageNum - 1) * pageSize;
		return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + pageSize));
	}

	private static boolean inRange(String day, Map<String, String> p) {
		String b = p.getOrDefault("beginDate", ""), e = p.getOrDefault("endDate", "");
		return (b.isEmpty() || day.compareTo(b) >= 0) && (e.isEmpty() || day.compareTo(e) <= 0);
	}

	private static String date(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(DAY);
	}

	private static int number(String s, int dflt) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : dflt;
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String typeName(String merType) {
		switch (String.valueOf(merType)) {
		case "A": return "认证商户";
		case "B": return "VIP商户";
		case "C": return "普通代理";
		default: return "";
		}
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static JSONObject reply(String code, String desc) {
		return obj("respCode", code, "respDesc", desc);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		return s == null ? "" : java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
