/* Stand-in for the fund company's server: a small working replacement the app and tests talk to. */
package com.wellebex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the app's endpoints under app_url from the files in {@code stubs/server/data} (another
 * folder through the system property {@code fundserver.data}). Sessions are kept in a cookie.
 * CCB signing results and ChinaPay verifications exist only once a test adds them.
 */
public final class FundServer {

	private static final String COOKIE = "JSESSIONID";
	private static final long SESSION_MILLIS = 30 * 60 * 1000L;
	private static final String UPDATE = "system/update/html/";
	private static final String APP = "system/update/app/";
	private static final String BANNER = "apps/";

	private final HttpServer http;
	private final FundData data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Map<String, Object>> ccbResults = new ConcurrentHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> cpValidations = new ConcurrentHashMap<String, Map<String, Object>>();
	private final SecureRandom random = new SecureRandom();

	/** A logged-in customer. */
	private static final class Session {
		final Map<String, String> customer;
		volatile long last = System.currentTimeMillis();

		Session(Map<String, String> customer) {
			this.customer = customer;
		}
	}

	private FundServer(int port, Path dataDir) throws IOException {
		data = new FundData(dataDir);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) with freshly loaded data. */
	public static FundServer start(int port) throws IOException {
		return new FundServer(port, Paths.get(System.getProperty("fundserver.data", "stubs/server/data")));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Records the CCB signing result the bank reports for a customer number. */
	public void addCcbSignResult(String customno, String recordstate, String tradeacco, String identitytype,
			String identityno, String customname, String bankacco, String areacode) {
		ccbResults.put(customno, Json.obj("recordstate", recordstate, "tradeacco", tradeacco, "identitytype",
				identitytype, "identityno", identityno, "customname", customname, "bankacco", bankacco,
				"areacode", areacode, "customno", customno));
	}

	/** Records the ChinaPay verification of an order: state "01" verified, "00" failed. */
	public void addCpValidation(String orderid, String state, String message, String code) {
		cpValidations.put(orderid, Json.obj("orderid", orderid, "state", state, "message", message, "code", code));
	}

	public static void main(String[] args) throws Exception {
		FundServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Fund server stand-in on http://127.0.0.1:" + server.getPort() + "/");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> p = params(ex);
			Object body;
			switch (path) {
			case "account/login/login.json":
				body = login(ex, p, false);
				break;
			case "integrate/login.json":
				body = login(ex, p, true);
				break;
			case "account/login/logout.json":
				String token = cookie(ex);
				if (token != null) {
					sessions.remove(token);
				}
				body = ok("message", "退出成功");
				break;
			case "account/main/homePage.json":
				body = homePage();
				break;
			case "product/product/productList.json":
				body = productList();
				break;
			case "product/product/productDetail.json":
				body = productDetail(p);
				break;
			case "atomicquery/fundinfo/hisMarket.json":
				body = hisMarket(p);
				break;
			case "common/tradelimitquery.json":
				body = fundList(p, "limits", "sharetype", p.get("sharetype"), "businflag", p.get("businflag"),
						"sndMinValue", null);
				break;
			case "customize/queryDeclareRedeemInfo.json":
				body = fundList(p, "list", "declareinfo", null, "redeeminfo", null);
				break;
			case "system/dictionary.json":
				body = dictionary(p);
				break;
			case "query/share/assetOverview.json":
				body = assetOverview(ex);
				break;
			case "query/tradeapply/applyList.json":
				body = applyList(ex, p);
				break;
			case "system/common/lastVersion.json":
				body = lastVersion(ex, p);
				break;
			case "capital/queryCCBSignResult.json":
				body = ccbSignResult(ex, p);
				break;
			case "capital/doCPOpenaccoValidRsQuery.json":
				body = cpValidation(p);
				break;
			default:
				files(ex, path);
				return;
			}
			send(ex, 200, "application/json;charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = Json.obj("successful", "true", "message", "");
		m.putAll(Json.obj(kv));
		return m;
	}

	private static Map<String, Object> fail(String code, String message) {
		return Json.obj("successful", "false", "code", code, "message", message);
	}

	private static Map<String, Object> timeout() {
		return fail("ETS-5BP00001", "登录超时，请重新登录");
	}

	private static Map<String, Object> noFund(String code) {
		return fail("ETS-5BS0404", "基金" + code + "不存在");
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && COOKIE.equals(kv[0])) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** The live session of a token, or null (expired ones are dropped). */
	private Session live(String token) {
		Session s = token == null ? null : sessions.get(token);
		if (s == null) {
			return null;
		}
		long now = System.currentTimeMillis();
		if (now - s.last > SESSION_MILLIS) {
			sessions.remove(token);
			return null;
		}
		s.last = now;
		return s;
	}

	private Map<String, String> customer(HttpExchange ex) {
		Session s = live(cookie(ex));
		return s == null ? null : s.customer;
	}

	private static void setCookie(HttpExchange ex, String token) {
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
	}

	private Map<String, Object> login(HttpExchange ex, Map<String, String> p, boolean integrate) {
		String type = p.getOrDefault("certificatetype", "");
		String no = p.getOrDefault("lognumber", "");
		Map<String, String> c = null;
		for (Map<String, String> row : data.customers) {
			boolean byId = ("0".equals(type) || type.isEmpty()) && no.equalsIgnoreCase(row.get("idno"));
			boolean byAcco = ("0F".equals(type) || type.isEmpty()) && no.equals(row.get("fundacco"));
			if ((byId || byAcco) && row.get("password").equals(p.get("password"))) {
				c = row;
			}
		}
		if (c == null) {
			return fail("ETS-5BP9961", "您输入的账号或密码不正确，请重新输入");
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		String key = HexFormat.of().formatHex(b);
		sessions.put(key, new Session(c));
		setCookie(ex, key);
		if (!integrate) {
			return ok("message", "登录成功", "loginResult", Json.obj("sessionkey", key, "custRole", c.get("custRole")));
		}
		return ok("message", "登录成功", "results", Json.obj("sessionkey", key, "custRole", c.get("custRole"),
				"customerInfo", Json.obj("pojo", Json.obj("customerappellation", c.get("name")))));
	}

	private Map<String, Object> homePage() {
		Map<String, String> f = data.fund(data.conf.getProperty("houseFund"));
		String[] n = data.latest(f.get("fundcode"));
		return ok("fundname", f.get("fundname"), "incomeratio", n[4], "hfincomeratio", n[3], "navdate", n[0],
				"fundcode", f.get("fundcode"));
	}

	private Map<String, Object> productList() {
		List<Object> list = new ArrayList<Object>();
		Set<String> types = new LinkedHashSet<String>();
		for (Map<String, String> f : data.funds) {
			Map<String, Object> q = data.quote(f);
			q.put("fundrisklevel", f.get("risklevel"));
			q.put("fundstate", f.get("status"));
			list.add(q);
			types.add(f.get("fundtypestr"));
		}
		List<Object> dict = new ArrayList<Object>();
		for (String t : types) {
			dict.add(Json.obj("key", t, "value", t));
		}
		return ok("productList", list, "fundDict", dict);
	}

	private Map<String, Object> productDetail(Map<String, String> p) {
		Map<String, String> f = data.fund(p.get("fundcode"));
		if (f == null) {
			return noFund(p.get("fundcode"));
		}
		Map<String, Object> q = data.quote(f);
		for (String k : new String[] { "risklevel", "status", "tacode", "fundtypeflag" }) {
			q.put(k, f.get(k));
		}
		return ok("productDetailInfo", q);
	}

	/** NAV rows within queryunit months of the fund's latest NAV, at most applyrecordno, newest first. */
	private Map<String, Object> hisMarket(Map<String, String> p) {
		String code = p.get("fundcode");
		if (data.fund(code) == null) {
			return noFund(code);
		}
		List<String[]> rows = data.nav(code);
		int months = number(p.get("queryunit"), 0);
		int max = number(p.get("applyrecordno"), Integer.MAX_VALUE);
		String from = rows.isEmpty() || months <= 0 ? ""
				: LocalDate.parse(data.latest(code)[0]).minusMonths(months).toString();
		List<Object> list = new ArrayList<Object>();
		for (int i = rows.size() - 1; i >= 0 && list.size() < max && rows.get(i)[0].compareTo(from) >= 0; i--) {
			String[] r = rows.get(i);
			list.add(Json.obj("navdate", r[0], "pernetvalue", r[1], "totalnetvalue", r[2], "incomeratio", r[4],
					"hf_incomeratio", r[3]));
		}
		return ok("returnList", list, "results", Json.obj("netValueIncBean", Json.obj("pojo",
				Json.obj("yearinc", data.yearinc(code), "seasoninc", data.seasoninc(code)))));
	}

	/**
	 * results.NAME.list = [one row of the fund]: each given key takes its value, or the fund's
	 * column of that name when the value is null.
	 */
	private Map<String, Object> fundList(Map<String, String> p, String name, Object... kv) {
		Map<String, String> f = data.fund(p.get("fundcode"));
		if (f == null) {
			return noFund(p.get("fundcode"));
		}
		Map<String, Object> row = Json.obj("fundcode", f.get("fundcode"));
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1] == null ? f.get(kv[i]) : kv[i + 1]);
		}
		return ok("results", Json.obj(name, Json.obj("list", List.of(row))));
	}

	private Map<String, Object> dictionary(Map<String, String> p) {
		List<Object> items = new ArrayList<Object>();
		if ("EQFundSetupDate".equals(p.get("dictname"))) {
			for (Map<String, String> f : data.funds) {
				if (!f.get("setupdate").isEmpty()) {
					items.add(Json.obj("key", f.get("fundcode"), "value", f.get("setupdate")));
				}
			}
		}
		return ok("results", Json.obj("items", Json.obj("list", items)));
	}

	private static List<Map<String, String>> mine(List<Map<String, String>> table, Map<String, String> c) {
		return table.stream().filter(r -> r.get("customno").equals(c.get("customno"))).collect(Collectors.toList());
	}

	/** The customer's holdings at the latest NAV, and unconfirmed applications. */
	private Map<String, Object> assetOverview(HttpExchange ex) {
		Map<String, String> c = customer(ex);
		if (c == null) {
			return timeout();
		}
		double money = 0, fund = 0, day = 0, cost = 0, transit = 0, frozen = 0;
		for (Map<String, String> h : mine(data.holdings, c)) {
			String code = h.get("fundcode");
			double shares = Double.parseDouble(h.get("shares"));
			List<String[]> nav = data.nav(code);
			double value = shares * Double.parseDouble(data.latest(code)[1]);
			if ("1".equals(data.fund(code).get("fundflag"))) {
				money += value;
				day += shares / 10000 * Double.parseDouble(data.latest(code)[3]);
			} else {
				fund += value;
				if (nav.size() > 1) {
					day += value - shares * Double.parseDouble(nav.get(nav.size() - 2)[1]);
				}
			}
			cost += Double.parseDouble(h.get("cost"));
		}
		for (Map<String, String> a : mine(data.applies, c)) {
			if ("0".equals(a.get("confirmflag")) && "0".equals(a.get("withdrawstat"))) {
				String cc = a.get("callingcode");
				if ("020".equals(cc) || "022".equals(cc)) {
					transit += Double.parseDouble(a.get("apply"));
				} else if (("024".equals(cc) || "098".equals(cc)) && "1".equals(data.fund(a.get("fundcode")).get("fundflag"))) {
					frozen += Double.parseDouble(a.get("apply"));
				}
			}
		}
		String[] n = data.latest(data.conf.getProperty("houseFund"));
		return ok("idno", c.get("idno"), "custname", c.get("name"), "handset", c.get("handset"),
				"incomeratio", n[4], "hfincomeratio", n[3], "navdate", n[0], "dayincome", FundData.money(day),
				"totalincome", FundData.money(money + fund - cost),
				"totalMarketvalue", FundData.money(money + fund + transit), "moneyMarketvalue", FundData.money(money),
				"fundMarketvalue", FundData.money(fund), "moneyusableshare", FundData.money(money - frozen),
				"transitAmount", FundData.money(transit));
	}

	/** The customer's applications, newest first, one page of applyrecordno rows. */
	private Map<String, Object> applyList(HttpExchange ex, Map<String, String> p) {
		Map<String, String> c = customer(ex);
		if (c == null) {
			return timeout();
		}
		String type = p.getOrDefault("busintype", "");
		List<Map<String, String>> rows = mine(data.applies, c).stream()
				.filter(a -> type.isEmpty() || type.equals(a.get("busintype")))
				.sorted(Comparator.comparing((Map<String, String> a) -> a.get("oriapplydate") + a.get("accepttime")
						+ a.get("applyserial")).reversed())
				.collect(Collectors.toList());
		int size = Math.max(1, number(p.get("applyrecordno"), 15));
		int from = Math.min(rows.size(), (Math.max(1, number(p.get("pageno"), 1)) - 1) * size);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> a : rows.subList(from, Math.min(rows.size(), from + size))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(a);
			row.remove("customno");
			Map<String, String> f = data.fund(a.get("fundcode"));
			Map<String, String> t = data.fund(a.get("targetfundcode"));
			row.put("fundname", f == null ? "" : f.get("fundname"));
			row.put("targetfundname", t == null ? "" : t.get("fundname"));
			list.add(row);
		}
		return ok("returnList", list);
	}

	private Map<String, Object> lastVersion(HttpExchange ex, Map<String, String> p) {
		String latest = data.conf.getProperty("appVersion");
		String client = p.getOrDefault("clientVersion", "");
		double have;
		try {
			have = Double.parseDouble(client);
		} catch (NumberFormatException e) {
			have = 0;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		return ok("versionResult", Json.obj("version", have < Double.parseDouble(latest) ? latest : client,
				"updateUrl", "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/" + APP
						+ data.conf.getProperty("apkFile"),
				"updateMessage", data.conf.getProperty("updateMessage"), "singBtn", data.conf.getProperty("singBtn"),
				"resourceVersion", data.conf.getProperty("resourceVersion")));
	}

	/**
	 * Comes without the cookie and replaces the app's cookies, so the customer's session cookie is
	 * sent again: found by sessionkey, else by customno.
	 */
	private Map<String, Object> ccbSignResult(HttpExchange ex, Map<String, String> p) {
		String key = p.get("sessionkey");
		Session s = live(key);
		String no = p.getOrDefault("customno", "");
		if (no.isEmpty() && s != null) {
			no = s.customer.get("customno");
		}
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			if (s == null && no.equals(e.getValue().customer.get("customno")) && live(e.getKey()) != null) {
				key = e.getKey();
				s = e.getValue();
			}
		}
		if (s != null) {
			setCookie(ex, key);
		}
		Map<String, Object> r = ccbResults.get(no);
		return r == null ? fail("ETS-5BC9001", "未查询到建行签约结果") : ok("results", r);
	}

	/** An empty list while ChinaPay has not reported on the order. */
	private Map<String, Object> cpValidation(Map<String, String> p) {
		String orderid = p.getOrDefault("orderid", "");
		if (orderid.isEmpty()) {
			return fail("ETS-5BS0003", "订单号不能为空");
		}
		Map<String, Object> r = cpValidations.get(orderid);
		return ok("results", Json.obj("list", Json.obj("list", r == null ? List.of() : List.of(r))));
	}

	/** The web-resource update (file list, files, zip), the app package and the banner feed; 404 for anything else. */
	private void files(HttpExchange ex, String path) throws IOException {
		Path updates = data.dir.resolve("update").normalize();
		if (path.startsWith(UPDATE)) {
			String name = path.substring(UPDATE.length());
			String version = data.conf.getProperty("resourceVersion");
			List<Path> all;
			try (Stream<Path> walk = Files.walk(updates)) {
				all = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			if ("checkfile.xml".equals(name)) {
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files version=\""
						+ version + "\">\n");
				for (Path f : all) {
					xml.append("<file path=\"").append(relative(updates, f)).append("\" md5=\"").append(md5(f))
							.append("\"/>\n");
				}
				send(ex, 200, "text/xml;charset=UTF-8", xml.append("</files>\n").toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (name.equals(version + ".zip")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					for (Path f : all) {
						zip.putNextEntry(new ZipEntry(relative(updates, f)));
						zip.write(Files.readAllBytes(f));
						zip.closeEntry();
					}
				}
				send(ex, 200, "application/zip", bytes.toByteArray());
				return;
			}
			serve(ex, updates, name);
		} else if (path.startsWith(APP)) {
			serve(ex, data.dir.resolve("app").normalize(), path.substring(APP.length()));
		} else if (path.startsWith(BANNER)) {
			serve(ex, data.dir.resolve("apps").normalize(), path.substring(BANNER.length()));
		} else {
			send(ex, 404, null, new byte[0]);
		}
	}

	private static void serve(HttpExchange ex, Path root, String name) throws IOException {
		Path f = root.resolve(name).normalize();
		if (!name.isEmpty() && f.startsWith(root) && Files.isRegularFile(f)) {
			send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream",
					Files.readAllBytes(f));
		} else {
			send(ex, 404, null, new byte[0]);
		}
	}

	private static String relative(Path root, Path f) {
		return root.relativize(f).toString().replace('\\', '/');
	}

	private static String md5(Path f) throws IOException {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
