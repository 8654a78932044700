// Stand-in for the app's servers (REST at main_url, user account, SOAP, weather, web pages, images): JDK HttpServer on 127.0.0.1:18080, data in stubs/server/data.json.
package com.weldaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldaria.jac.apps.lighttruck.utils.Client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers every request the app makes (shared/notes/server-contract.md). Replies are computed from the
 * request and the data; posts change the data in memory, so later lists show them. A business failure is
 * {"status":0,"msg":...}; an unknown non-empty "secret" gets {"expired":1}.
 */
public final class StandInServer {

	public static final int PORT = Integer.parseInt(System.getenv().getOrDefault("STANDIN_PORT", "18080"));
	static final String DATA = "stubs/server/data.json";
	/** The app's own city list, whose every city the weather service knows. */
	static final String CITIES = "src/main/assets/city.json";
	static final String[] UC_KEYS = {"YOUR_AUTHCODE_KEY", "UC_AUTH_KEY_PLACEHOLDER", "YOUR_UC_AUTH_KEY", "YOUR_UC_KEY"};
	static final List<String> DAY_KEYS = Arrays.asList("date", "createDate", "accountingDate", "duration_start", "duration_end", "time");
	static final long DAY = 86400000L;

	private static boolean started;
	private static JsonObject data;
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, Integer> cookies = new HashMap<String, Integer>();
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static final Random random = new Random();
	/** For tests: every request asked (path?query), and a switch that makes the server answer nothing but 503. */
	public static final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
	public static volatile boolean down;

	private StandInServer() {
	}

	/** Thrown by a handler to answer with a failure reply. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final JsonObject reply;

		Fail(JsonObject reply) {
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	/** Starts the server once per JVM (daemon threads); later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			data = load();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
			server.createContext("/", StandInServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes the daemon flag of the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			System.err.println("stand-in server: port " + PORT + " is already served");
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
		started = true;
	}

	/** A copy of a stored collection ("bookings", "rescues", "leads", "answers", "terminals", "users", ...), for tests. */
	public static synchronized JsonArray stored(String name) {
		return col(name).deepCopy();
	}

	// ------------------------------------------------------------ plumbing

	static JsonObject load() throws Exception {
		JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
		days(d);
		d.add("cities", new JsonParser().parse(new String(Files.readAllBytes(Paths.get(CITIES)), StandardCharsets.UTF_8)).getAsJsonObject().get("code"));
		return d;
	}

	/** Small numbers under the date keys are day offsets from today (10:00); they become epoch ms. */
	static void days(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				days(x);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (DAY_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && Math.abs(v.getAsLong()) < 100000) {
					Calendar c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, 10);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					en.setValue(new JsonPrimitive(c.getTimeInMillis() + v.getAsLong() * DAY));
				} else {
					days(v);
				}
			}
		}
	}

	static final class Req {
		String method, path, body = "", base;
		final Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
		final Map<String, String> h = new HashMap<String, String>();

		String p(String k) {
			List<String> l = q.get(k);
			return l == null || l.isEmpty() ? null : l.get(0);
		}

		/** The value, or def when missing, empty or "null". */
		String p(String k, String def) {
			String v = p(k);
			return v == null || v.isEmpty() || v.equals("null") ? def : v;
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(p(k));
			} catch (Exception e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(p(k));
			} catch (Exception e) {
				return 0;
			}
		}

		List<String> all(String k) {
			return q.containsKey(k) ? q.get(k) : new ArrayList<String>();
		}

		void parse(String s) throws Exception {
			for (String kv : s == null ? new String[0] : s.split("&")) {
				int e = kv.indexOf('=');
				if (!kv.isEmpty()) {
					q.computeIfAbsent(dec(e < 0 ? kv : kv.substring(0, e)), k -> new ArrayList<String>()).add(e < 0 ? "" : dec(kv.substring(e + 1)));
				}
			}
		}
	}

	static String dec(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	static void serve(HttpExchange x) {
		try {
			asked.add(x.getRequestURI().toString());
			if (down) {
				x.sendResponseHeaders(503, -1);
				return;
			}
			Req r = new Req();
			r.method = x.getRequestMethod();
			r.path = x.getRequestURI().getRawPath();
			r.base = "http://" + x.getRequestHeaders().getFirst("Host");
			for (String k : x.getRequestHeaders().keySet()) {
				r.h.put(k.toLowerCase(), x.getRequestHeaders().getFirst(k));
			}
			r.parse(x.getRequestURI().getRawQuery());
			r.body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (String.valueOf(r.h.get("content-type")).contains("x-www-form-urlencoded")) {
				r.parse(r.body);
			}
			Object out;
			int code = 200;
			try {
				synchronized (StandInServer.class) {
					out = route(r);
				}
			} catch (Fail f) {
				out = f.reply;
			} catch (Exception e) {
				e.printStackTrace();
				out = fail("服务器内部错误: " + e);
				code = 500;
			}
			String type = "text/html; charset=utf-8";
			byte[] b;
			if (out == null) {
				code = 404;
				b = "<html><body>404 未找到</body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (out instanceof byte[]) {
				b = (byte[]) out;
				type = r.path.endsWith(".pdf") ? "application/pdf" : r.path.startsWith("/upload/") ? "image/jpeg" : "image/png";
			} else {
				String s = out.toString();
				if (out instanceof JsonElement) {
					type = "application/json; charset=utf-8";
				} else if (s.startsWith("<?xml")) {
					type = "text/xml; charset=utf-8";
					code = s.contains("Fault>") ? 500 : 200;
				}
				b = s.getBytes(StandardCharsets.UTF_8);
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			OutputStream os = x.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	static Object route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/img/")) {
			return png(p);
		} else if (p.startsWith("/upload/")) {
			return uploads.get(p);
		} else if (p.startsWith("/pdf/")) {
			return pdf(p);
		} else if (p.startsWith("/web/")) {
			return web(r, p.substring(5));
		} else if (p.startsWith("/soap/")) {
			return soap(r, p.substring(6));
		}
		String secret = r.p("secret", null);
		if (secret != null && !tokens.containsKey(secret)) {
			return obj("expired", 1, "msg", "登录已过期");
		} else if (p.startsWith("/uc/")) {
			return p.equals("/uc/regist") ? regist(r) : uc(r);
		}
		switch (p.equals("/api/sys/dictItem/listByDictTypeCode") ? "dict_url" : p.substring(p.lastIndexOf('/') + 1)) {
			case "get_token_url": return obj("token", newToken("guest"));
			case "get_token_url2": return token(r);
			case "terminal_install": return terminal(r, 0);
			case "terminal_regist": return terminal(r, 1);
			case "terminal_unregist": return terminal(r, 2);
			case "product_center_banner": case "com_info_msg_url": return articles(r);
			case "product_center_index_car_url": case "product_center_models": return series(r);
			case "product_center_car_detail_url": return carDetail(r);
			case "area_url": case "dict_url": return dict(r);
			case "category_list": return categories(r);
			case "outlet_url": return outlets(r, false);
			case "nearly_outlet_url": return outlets(r, true);
			case "car_list_url": return cars(r);
			case "agency_login_url": return agencyLogin(r);
			case "add_rescue_url": return addRescue(r);
			case "rescue_item_detail_url": case "user_rescue_detail": return rescueDetail(r);
			case "rescue_item_update_url": return rescueUpdate(r);
			case "user_rescue_list": return userRescues(r);
			case "user_rescue_comment": return comment(r, "rescues");
			case "agency_rescue_orders": return agencyRescues(r);
			case "commit_booking_msg_url": return commitBooking(r);
			case "get_booking_list": case "booking_service_myorder_url": return bookings(r);
			case "get_booking_list_detail": return put(ok("成功"), "info", bookingView(ownBooking(r)));
			case "cancel_booking": return cancelBooking(r);
			case "send_booking_comment": return comment(r, "bookings");
			case "agency_get_client_orders": return agencyOrders(r);
			case "agency_get_orders_detail": return agencyOrderDetail(r);
			case "agency_get_orders_fresh": return agencyOrderSave(r);
			case "agency_get_orders_member": return members(r);
			case "agency_get_orders_distribution": return distribute(r);
			case "apply": return voucherApply(r);
			case "custom_service_question": return questions(r);
			case "user_question_publish": return publish(r, "questions", r.p("type"));
			case "user_feedback_list": return feedbacks(r);
			case "user_feedback_publish": return publish(r, "feedback", "0".equals(r.p("type")) ? "意见" : "1".equals(r.p("type")) ? "投诉" : r.p("type"));
			case "message_url": return messages(r);
			case "investigate_list_by_user_url": return papers(r);
			case "investigation_detail": return paper(r);
			case "submit_investigate_url": return submitPaper(r);
			case "tools_cost_record_list": return costs(r);
			case "tools_cost_record_add": return addCost(r);
			case "tools_cost_record_delete": return deleteCost(r);
			case "tools_oil_price": return page(objs("oil", null), r, "list", true);
			case "second_hand_car_list": return shcars(r);
			case "second_hand_car_detail": return put(ok("成功"), "info", shcarView(shcar(r, false)));
			case "second_hand_car_update": put(shcar(r, true), "status", r.p("status")); return ok("操作成功");
			case "second_hand_car_publish_url": return shcarPublish(r);
			case "recentweathers": return weather(r);
			case "weizhang": return violations(r);
			default: return null;
		}
	}

	// ------------------------------------------------------------ helpers

	static JsonObject with(JsonObject o, Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JsonObject obj(Object... kv) {
		return with(new JsonObject(), kv);
	}

	static JsonObject put(JsonObject o, String k, Object v) {
		o.add(k, v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
				: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
		return o;
	}

	static JsonObject ok(String msg) {
		return obj("status", 1, "msg", msg);
	}

	static JsonObject fail(String msg) {
		return obj("status", 0, "msg", msg);
	}

	static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(fail(msg));
		}
	}

	static <T> T must(T v, String msg) {
		check(v != null, msg);
		return v;
	}

	/** Each named parameter must be there and not empty. */
	static void need(Req r, String... keys) {
		for (String k : keys) {
			check(r.p(k, null) != null, "提交的信息不完整，缺少" + k);
		}
	}

	static JsonArray col(String n) {
		if (!data.has(n)) {
			data.add(n, new JsonArray());
		}
		return data.getAsJsonArray(n);
	}

	static List<JsonObject> objs(String n, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : col(n)) {
			if (f == null || f.test(e.getAsJsonObject())) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static List<JsonObject> map(List<JsonObject> l, UnaryOperator<JsonObject> f) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			out.add(f.apply(o));
		}
		return out;
	}

	/** Newest first by a numeric field. */
	static List<JsonObject> desc(List<JsonObject> l, String k) {
		l.sort(Comparator.comparingLong((JsonObject o) -> n(o, k)).reversed());
		return l;
	}

	static JsonObject find(String n, String k, Object v) {
		for (JsonObject o : objs(n, null)) {
			if (v != null && String.valueOf(v).equals(s(o, k))) {
				return o;
			}
		}
		return null;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String s(JsonObject o, String k, String def) {
		String v = s(o, k);
		return v == null ? def : v;
	}

	static long n(JsonObject o, String k) {
		try {
			return (long) Double.parseDouble(s(o, k));
		} catch (Exception e) {
			return 0;
		}
	}

	static int nextId(String n) {
		long m = 0;
		for (JsonObject o : objs(n, null)) {
			m = Math.max(m, n(o, "id"));
		}
		return (int) m + 1;
	}

	static JsonObject pick(JsonObject src, String keys) {
		JsonObject o = new JsonObject();
		for (String k : keys.split(",")) {
			o.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
		}
		return o;
	}

	/** A phone number as a JSON number (the app reads it with getLong). */
	static JsonPrimitive num(String digits) {
		return new JsonPrimitive(digits(digits) ? Long.parseLong(digits) : 0);
	}

	static boolean digits(String s) {
		return s != null && s.matches("\\d{5,15}");
	}

	/** Wall-clock time (a plain System.currentTimeMillis() call is redirected to the Android clock under Robolectric). */
	static long now() {
		return new Date().getTime();
	}

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(ms);
	}

	static String serial(String prefix, int id) {
		return prefix + fmt(now(), "yyyyMMdd") + String.format("%04d", id);
	}

	/** One page of a list: number from pageNum/page/curpage, size from pageSize/perpage (all rows if none). */
	static JsonObject page(List<JsonObject> all, Req r, String key, boolean pageObject) {
		int size = Math.max(1, r.i("pageSize", r.i("perpage", all.size())));
		int num = Math.max(1, r.i("pageNum", r.i("page", r.i("curpage", 1))));
		int total = (all.size() + size - 1) / size;
		JsonArray a = new JsonArray();
		for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
			a.add(all.get(i));
		}
		JsonObject o = put(ok("成功"), key, a);
		return pageObject ? put(o, "page", obj("totalPage", total, "pageNum", num, "pageSize", size, "totalCount", all.size()))
				: with(o, "totalpages", total, "page", num);
	}

	static JsonObject user(Object id) {
		return find("users", "userId", id);
	}

	static JsonObject staff(String name) {
		return find("staff", "userName", name);
	}

	static JsonObject outlet(Object id) {
		return find("outlets", "id", id);
	}

	static boolean hasRole(JsonObject staff, String prefix) {
		return s(staff, "roles").contains("\"" + prefix);
	}

	static String newToken(String owner) {
		String t = Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		tokens.put(t, owner);
		return t;
	}

	/** The user-account "input": authcode with one of the callers' keys over URL-encoded text, fields joined by backslash+t. */
	static String[] ucInput(Req r, int fields) {
		for (String key : UC_KEYS) {
			try {
				String s = new Client().uc_authcode(r.p("input", ""), "DECODE", key);
				String[] f = s == null || s.isEmpty() ? new String[0] : dec(s).split("\\\\t", -1);
				if (f.length >= fields) {
					return f;
				}
			} catch (Exception e) {
				// not this key
			}
		}
		throw new Fail(fail("参数错误"));
	}

	// ------------------------------------------------------------ tokens, push terminals, content

	static JsonObject token(Req r) {
		need(r, "type", "user");
		String owner = r.p("type").equals("0") && user(r.p("user")) != null ? "user:" : r.p("type").equals("1") && staff(r.p("user")) != null ? "staff:" : null;
		return obj("token", newToken(must(owner, "用户不存在") + r.p("user")));
	}

	/** op 0 install, 1 regist (owner), 2 unregist. */
	static JsonObject terminal(Req r, int op) {
		need(r, "baiduyunId", "department", "systemType");
		if (op == 2 && r.p("channelid", null) == null) {
			return ok("没有要注销的终端");
		}
		need(r, "channelid");
		JsonObject t = find("terminals", "channelid", r.p("channelid"));
		if (t == null) {
			col("terminals").add(t = new JsonObject());
		}
		with(t, "channelid", r.p("channelid"), "baiduyunId", r.p("baiduyunId"), "department", r.p("department"), "systemType", r.p("systemType"));
		if (op == 1) {
			check(r.p("ownerId", null) != null || r.p("uname", null) != null, "提交的信息不完整，缺少ownerId");
			with(t, "ownerId", r.p("ownerId", ""), "uname", r.p("uname", ""));
		} else if (op == 2) {
			t.remove("ownerId");
			t.remove("uname");
		}
		return ok(new String[]{"终端已安装", "终端已注册", "终端已注销"}[op]);
	}

	/** Banners, news, activities, notes and manuals by category code. Web links are absolute, file links stay relative. */
	static JsonObject articles(Req r) {
		String cat = must(r.p("categoryCode", r.p("type", null)), "提交的信息不完整，缺少categoryCode"), status = r.p("status", null);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : objs("articles", o -> cat.equals(s(o, "cat")) && (status == null || status.equals(s(o, "status", "4"))))) {
			String id = s(a, "id"), link = s(a, "link");
			l.add(obj("id", a.get("id"), "title", s(a, "title"), "image", s(a, "image", "/img/a" + id + ".png"), "date", s(a, "date", ""),
					"content", s(a, "content", s(a, "title")), "link", link == null ? r.base + "/web/com_info_news_detail?archiveId=" + id
							: link.startsWith("/web/") ? r.base + link : link));
		}
		return page(l, r, "list", false);
	}

	static JsonObject series(Req r) {
		String cat = r.p("categoryCode", null);
		JsonArray list = new JsonArray();
		for (JsonObject sr : objs("series", o -> cat == null || cat.equals(s(o, "cat")))) {
			JsonArray models = new JsonArray();
			for (JsonElement e : sr.getAsJsonArray("models")) {
				JsonObject m = e.getAsJsonObject();
				String code = s(m, "code");
				JsonArray attrs = new JsonArray();
				attrs.add(obj("name", "lmsCode", "value", s(m, "lmsCode")));
				models.add(with(pick(m, "name,code,id,prize,hits"), "icon", "/img/m_" + code + ".png", "bigPicture", "/img/mb_" + code + ".png", "attrs", attrs));
			}
			list.add(with(pick(sr, "name,code,seriesDescription"), "icon", "/img/s_" + s(sr, "code") + ".png", "models", models));
		}
		return put(ok("成功"), "list", list);
	}

	/** {series, model} for a model code, or null. */
	static JsonObject[] model(String code) {
		for (JsonObject sr : objs("series", null)) {
			for (JsonElement e : sr.getAsJsonArray("models")) {
				if (s(e.getAsJsonObject(), "code").equals(code)) {
					return new JsonObject[]{sr, e.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	/** Car model detail; each look counts as a hit. */
	static JsonObject carDetail(Req r) {
		need(r, "productCode");
		JsonObject m = must(model(r.p("productCode")), "车型不存在")[1];
		String code = s(m, "code");
		put(m, "hits", n(m, "hits") + 1);
		JsonArray titles = m.getAsJsonArray("gallery"), g = new JsonArray();
		for (int i = 0; i < titles.size(); i++) {
			g.add(obj("title", titles.get(i), "picUrl", "/img/g_" + code + "_" + (i + 1) + ".png"));
		}
		return with(ok("成功"), "name", s(m, "name"), "banner", "/img/mb_" + code + ".png", "detail", "/web/car_detail?code=" + code,
				"spec", "/web/car_spec?code=" + code, "gallery", g);
	}

	/** Dictionaries by dictTypeCode (wdzone = provinces with cities); plain names become dictionary items. */
	static JsonObject dict(Req r) {
		need(r, "dictTypeCode");
		String code = r.p("dictTypeCode");
		JsonArray items = data.getAsJsonObject("dict").getAsJsonArray(code), list = new JsonArray();
		for (int i = 0; items != null && i < items.size(); i++) {
			JsonElement e = items.get(i);
			String id = String.valueOf(i + 1);
			list.add(e.isJsonObject() ? e : obj("id", id, "name", e, "value", e, "status", 1, "orderNum", id, "code", code + "_" + id));
		}
		return put(ok(items == null ? "没有该字典" : "成功"), "list", list);
	}

	static JsonObject categories(Req r) {
		need(r, "categoryCode");
		JsonArray c = data.getAsJsonObject("categories").getAsJsonArray(r.p("categoryCode"));
		return put(ok("成功"), "categoryList", c == null ? new JsonArray() : c);
	}

	// ------------------------------------------------------------ outlets

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return Math.round(2 * 6371008.8 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	/** Outlets of a list type (0 sale, 1 service, 2 parts), region and series, nearest first; nearby ones within range, paged. */
	static JsonObject outlets(Req r, boolean nearby) {
		if (nearby) {
			need(r, "lat", "lng");
		}
		String type = r.p("type", null), series = r.p("series", null);
		JsonObject[] model = model(r.p("model", ""));
		int province = r.i("province", 0), city = r.i("city", 0);
		double range = r.d("range");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : objs("outlets", o -> (type == null || o.getAsJsonArray("types").contains(new JsonPrimitive(Integer.parseInt(type))))
				&& (province <= 0 || n(o, "province") == province) && (city <= 0 || n(o, "city") == city)
				&& (series == null || o.getAsJsonArray("series").contains(new JsonPrimitive(series)))
				&& (model == null || o.getAsJsonArray("series").contains(model[0].get("code"))))) {
			String id = String.format("%04d", n(o, "id"));
			double d = distance(r.d("lat"), r.d("lng"), o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
			if (!nearby || range <= 0 || d <= range) {
				l.add(with(pick(o, "id,name,address,tel,latitude,longitude,qka5Code"), "serviceCode", "FW" + id, "accessoriesCode", "PJ" + id,
						"dealerCode", "JX" + id, "distance", d));
			}
		}
		l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("distance").getAsDouble()));
		return page(l, nearby ? r : new Req(), "outlets", true);
	}

	// ------------------------------------------------------------ user account server, car authentication, dealer login

	static JsonObject regist(Req r) {
		String[] f = ucInput(r, 5);
		check(!f[1].isEmpty() && !f[2].isEmpty() && !f[4].isEmpty(), "提交的信息不完整");
		check(find("users", "userName", f[1]) == null, "用户名已存在");
		check(f[2].length() >= 6, "密码长度不能少于6位");
		check(digits(f[3]), "error: mobile");
		long id = 1000;
		for (JsonObject o : objs("users", null)) {
			id = Math.max(id, n(o, "userId"));
		}
		col("users").add(obj("userId", id + 1, "userName", f[1], "password", f[2], "email", f[4], "mobile", f[3], "sex", 0, "extcredits2", 0,
				"bavatar", "/img/avatar_" + (id + 1) + ".png", "address", "", "birthDay", "0-0-0", "signature", "", "sightml", "", "realName", "", "province", "", "city", ""));
		return ok("注册成功");
	}

	/** /uc/user: every action carries name and password in "input"; ac = getprofile, signature, modybaseprofile, modypwd, myshop (do=evo). */
	static JsonObject uc(Req r) {
		String[] f = ucInput(r, 2);
		JsonObject u = find("users", "userName", f[0]);
		check(u != null && f[1].equals(s(u, "password")), "用户名或密码错误");
		String ac = r.p("ac", "");
		if (ac.equals("getprofile")) {
			String cookie = Long.toHexString(random.nextLong()) + s(u, "userId");
			cookies.put(cookie, (int) n(u, "userId"));
			return put(ok("登录成功"), "info", with(pick(u, "userName,email,address,sex,birthDay,signature,sightml,realName,city,province,extcredits2,bavatar"),
					"userId", s(u, "userId"), "bavatar", r.base + s(u, "bavatar"), "mobile", num(s(u, "mobile")), "cookie", obj("ZSgO_2132_appauth", cookie)));
		} else if (ac.equals("signature")) {
			String day = fmt(now(), "yyyy-MM-dd");
			if (day.equals(s(u, "signDate"))) {
				return ok("今天已经签到过了");
			}
			int add = data.get("signCredit").getAsInt();
			with(u, "signDate", day, "extcredits2", n(u, "extcredits2") + add);
			return with(ok("签到成功"), "status", 2, "info", obj("addCredit", add, "totalCredit", s(u, "extcredits2")));
		} else if (ac.equals("modybaseprofile")) {
			check(f.length > 2, "提交的信息不完整");
			Map<String, String> m = new HashMap<String, String>();
			for (String kv : f[2].split("&")) {
				if (kv.indexOf('=') > 0 && !kv.endsWith("=null")) {
					m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
			}
			check(m.get("mobile") == null || m.get("mobile").isEmpty() || digits(m.get("mobile")), "error: mobile");
			String[] keys = {"realname", "realName", "mobile", "mobile", "resideprovince", "province", "residecity", "city", "address", "address"};
			for (int i = 0; i < keys.length; i += 2) {
				if (m.containsKey(keys[i])) {
					put(u, keys[i + 1], m.get(keys[i]));
				}
			}
			if (m.containsKey("gender")) {
				put(u, "sex", m.get("gender").matches("\\d") ? Integer.parseInt(m.get("gender")) : 0);
			}
			if (m.containsKey("birthyear")) {
				put(u, "birthDay", m.get("birthyear") + "-" + m.get("birthmonth") + "-" + m.get("birthday"));
			}
			return ok("修改成功");
		} else if (ac.equals("modypwd")) {
			check(f.length > 2 && f[2].length() >= 6, "新密码长度不能少于6位");
			put(u, "password", f[2]);
			return ok("修改密码成功");
		} else if (ac.equals("myshop") && "evo".equals(r.p("do"))) {
			// type 0 usable, 1 expired, 2 used
			long now = now();
			int type = r.i("type", 0);
			JsonObject o = page(map(objs("vouchers", v -> f[0].equals(s(v, "owner")) && type == (v.has("used") ? 2 : n(v, "duration_end") < now ? 1 : 0)),
					v -> pick(v, "id,duration_start,duration_end,name,cid,evnumber")), r, "log", false);
			return put(ok("成功"), "info", obj("page", o.get("page"), "totalpages", o.get("totalpages"), "log", o.get("log")));
		}
		return fail("不支持的操作");
	}

	/** car_list_url?id=attestation:listInterface (uid), bindInterface (uid, vin, plate), cancelInterface (uid, vin). */
	static JsonObject cars(Req r) {
		String[] f = ucInput(r, 2);
		JsonObject u = must(user(f[0]), "用户不存在"), car = f.length > 2 ? find("cars", "vin", f[2].toUpperCase()) : null;
		String op = r.p("id", "");
		if (op.endsWith(":bindInterface")) {
			check(car != null && f.length > 3, "车架号不存在，请核对后重新输入");
			check(f[3].equalsIgnoreCase(s(car, "carNum")), "车牌号与车架号不符");
			check(!car.has("uid") || s(car, "uid").equals(f[0]), "该车辆已被其他用户认证");
			put(car, "uid", n(u, "userId"));
			return ok("认证成功");
		} else if (op.endsWith(":cancelInterface")) {
			check(car != null && f[0].equals(s(car, "uid")), "没有该认证车辆");
			car.remove("uid");
			return ok("解除绑定成功");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : objs("cars", o -> f[0].equals(s(o, "uid")))) {
			list.add(with(pick(c, "vin,series,carNum"), "seriesName", s(find("series", "code", s(c, "series")), "name"), "img", r.base + "/img/s_" + s(c, "series") + ".png",
					"owner", s(u, "realName", "").isEmpty() ? s(u, "userName") : s(u, "realName"), "mobile", s(u, "mobile"), "saleOutlet", s(outlet(s(c, "outletId")), "name")));
		}
		return with(list.size() == 0 ? fail("您还没有认证车辆") : ok("成功"), "status", list.size() == 0 ? "0" : "1", "list", list);
	}

	static JsonObject agencyLogin(Req r) {
		need(r, "userName", "password");
		JsonObject st = staff(r.p("userName"));
		check(st != null && s(st, "password").equals(r.p("password")), "用户名或密码错误");
		return put(ok("登录成功"), "info", with(pick(st, "groupId,userName,roles"), "groupName", s(outlet(s(st, "groupId")), "name"), "organize", s(data, "org"),
				"userToken", newToken("staff:" + r.p("userName"))));
	}

	// ------------------------------------------------------------ rescue

	static JsonObject rescueView(JsonObject o) {
		return with(pick(o, "id,address,lat,lng,createDate,serviceStatus,status,isDispatch"), "serialNum", s(o, "serialNum", "JY" + String.format("%06d", n(o, "id"))),
				"outlet", s(outlet(s(o, "outletId")), "name"), "closeDownMsg", s(o, "closeDownMsg", ""), "isAllowComment", o.has("comment") ? 0 : 1,
				"client", with(pick(o, "name,carnum,uid"), "mobile", num(s(o, "mobile"))));
	}

	static JsonObject addRescue(Req r) {
		need(r, "lat", "lng", "outletId", "mobile", "uid");
		JsonObject outlet = must(outlet(r.p("outletId")), "服务站不存在"), u = user(r.p("uid"));
		check(digits(r.p("mobile")), "error: mobile");
		int id = nextId("rescues");
		col("rescues").add(obj("id", id, "uid", r.i("uid", 0), "outletId", r.i("outletId", 0), "serialNum", serial("JY", id), "lat", r.d("lat"), "lng", r.d("lng"),
				"address", r.p("address", ""), "createDate", now(), "serviceStatus", 0, "status", 1, "isDispatch", 1,
				"name", s(u, "realName", "").isEmpty() ? r.p("username", "") : s(u, "realName"), "mobile", r.p("mobile"), "carnum", r.p("carnum", "")));
		return ok("求助信息已发送给" + s(outlet, "name"));
	}

	/** Detail for the user (uid must own it) or for a dealer (userName of the outlet's staff). */
	static JsonObject rescueDetail(Req r) {
		need(r, "id");
		JsonObject o = find("rescues", "id", r.p("id")), st = staff(r.p("userName"));
		check(o != null && (r.p("uid", null) == null || r.p("uid").equals(s(o, "uid"))) && (st == null || n(st, "groupId") == n(o, "outletId")), "救援单不存在");
		return put(ok("成功"), "info", rescueView(o));
	}

	static JsonObject rescueUpdate(Req r) {
		need(r, "id", "serviceStatus");
		JsonObject o = must(find("rescues", "id", r.p("id")), "救援单不存在");
		check(n(o, "serviceStatus") != 3, "该救援单已结案");
		with(o, "serviceStatus", r.i("serviceStatus", 0), "isDispatch", r.i("isDispatch", (int) n(o, "isDispatch")));
		if (r.p("closeDownMsg", null) != null) {
			put(o, "closeDownMsg", r.p("closeDownMsg"));
		}
		return ok(r.i("serviceStatus", 0) == 3 ? "结案成功" : "保存成功");
	}

	static JsonObject userRescues(Req r) {
		need(r, "uid");
		return page(map(desc(objs("rescues", o -> r.p("uid").equals(s(o, "uid"))), "createDate"), StandInServer::rescueView), r, "list", true);
	}

	/** The outlet's rescue orders; "unexcute" = open ones not closed yet. */
	static JsonObject agencyRescues(Req r) {
		JsonObject st = staffOf(r);
		boolean open = r.p("filter", "all").equals("unexcute");
		return page(map(desc(objs("rescues", o -> n(o, "outletId") == n(st, "groupId") && (!open || n(o, "serviceStatus") < 3 && n(o, "status") == 1)),
				"createDate"), StandInServer::rescueView), r, "list", true);
	}

	/** Comment on a closed booking or rescue of one's own. */
	static JsonObject comment(Req r, String coll) {
		need(r, "id", "uid", "comment", "stars");
		JsonObject o = find(coll, "id", r.p("id"));
		check(o != null && r.p("uid").equals(s(o, "uid")), "订单不存在");
		check(!o.has("comment"), "已经评价过了");
		check(n(o, "serviceStatus") == 3, "结案后才能评价");
		with(o, "comment", r.p("comment"), "stars", r.i("stars", 5));
		return ok("评价成功");
	}

	// ------------------------------------------------------------ bookings

	static JsonObject bookingView(JsonObject b) {
		return with(pick(b, "id,outletId,date,createDate,type,status,serviceStatus,staff,vin,carnum,remark,parts"), "outlet", s(outlet(s(b, "outletId")), "name"),
				"serialNum", s(b, "serialNum", "YY" + String.format("%06d", n(b, "id"))), "arriveDate", b.get("date"), "serviceName", s(b, "serviceName", ""),
				"userName", s(b, "serviceName", ""), "closeDownMsg", s(b, "closeDownMsg", ""), "isToStore", Math.max(1, n(b, "isToStore")),
				"isAllowComment", b.has("comment") ? 0 : 1, "client", with(pick(b, "uid,carnum,address,sex,userProvince,userCity"), "id", b.get("uid"),
						"name", s(b, "username"), "mobile", num(s(b, "mobile"))));
	}

	static JsonObject commitBooking(Req r) {
		check(r.p("username", null) != null, "error: realname");
		check(digits(r.p("mobile")), "error: mobile");
		check(r.p("address", null) != null, "error: address");
		need(r, "uid", "outletId", "date", "type");
		must(outlet(r.p("outletId")), "服务站不存在");
		check(r.p("date").matches("\\d+"), "预约时间不正确");
		int id = nextId("bookings");
		JsonObject b = obj("id", id, "uid", r.i("uid", 0), "outletId", r.i("outletId", 0), "type", r.i("type", 0), "sex", r.i("sex", 0),
				"date", Long.parseLong(r.p("date")), "createDate", now(), "status", 1, "serviceStatus", 0, "serialNum", serial("YY", id));
		for (String k : "username,mobile,address,email,remark,parts,vin,carnum,userProvince,userCity".split(",")) {
			put(b, k, r.p(k, ""));
		}
		col("bookings").add(b);
		return ok("预约成功");
	}

	/** The user's bookings, for the car asked (vin/carframe) when the booking names one. */
	static JsonObject bookings(Req r) {
		need(r, "uid");
		String vin = r.p("vin", null), frame = r.p("carframe", null);
		return page(map(desc(objs("bookings", o -> r.p("uid").equals(s(o, "uid")) && (vin == null && frame == null || s(o, "vin", "").isEmpty()
				|| s(o, "vin").equals(vin) || s(o, "vin").equals(frame))), "id"), StandInServer::bookingView), r, "order", true);
	}

	static JsonObject ownBooking(Req r) {
		need(r, "id", "uid");
		JsonObject b = find("bookings", "id", r.p("id"));
		check(b != null && r.p("uid").equals(s(b, "uid")), "预约单不存在");
		return b;
	}

	static JsonObject cancelBooking(Req r) {
		JsonObject b = ownBooking(r);
		check(n(b, "status") == 1 && n(b, "serviceStatus") < 2, "该预约单当前不能撤销");
		put(b, "status", 0);
		return ok("撤销成功");
	}

	// ------------------------------------------------------------ dealer side

	static JsonObject staffOf(Req r) {
		need(r, "userName");
		return must(staff(r.p("userName")), "用户不存在");
	}

	/** Bookings of the staff member's outlet in the member's line (fw_ roles maintenance, pj_ roles parts); filter unexcute/all/own. */
	static JsonObject agencyOrders(Req r) {
		JsonObject st = staffOf(r);
		String filter = r.p("filter", "all"), day = fmt(now(), "yyyyMMdd");
		int[] counts = new int[4];
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : desc(objs("bookings", o -> n(o, "outletId") == n(st, "groupId") && hasRole(st, n(o, "type") == 0 ? "fw_" : "pj_")), "id")) {
			int ss = (int) n(b, "serviceStatus");
			boolean open = n(b, "status") == 1;
			counts[0] += open && ss == 2 ? 1 : 0;
			counts[1] += ss == 3 ? 1 : 0;
			counts[2] += open && ss == 0 ? 1 : 0;
			counts[3] += day.equals(fmt(n(b, "date"), "yyyyMMdd")) ? 1 : 0;
			if (filter.equals("all") || filter.equals("unexcute") && open && ss == 0 || filter.equals("own") && r.p("userName").equals(s(b, "serviceName"))) {
				l.add(bookingView(b));
			}
		}
		return put(page(l, r, "list", true), "info", obj("arrive", counts[0], "closeDown", counts[1], "waitfor", counts[2], "todayOrder", counts[3]));
	}

	static JsonObject agencyOrderDetail(Req r) {
		need(r, "id");
		JsonObject b = find("bookings", "id", r.p("id")), st = staff(r.p("userName"));
		check(b != null && (st == null || n(st, "groupId") == n(b, "outletId")), "预约单不存在");
		return with(ok("成功"), "expired", 0, "info", bookingView(b));
	}

	/** Save (isToStore 2 = in the shop) or close (serviceStatus 3 with closeDownMsg). */
	static JsonObject agencyOrderSave(Req r) {
		need(r, "id");
		JsonObject b = must(find("bookings", "id", r.p("id")), "预约单不存在");
		check(n(b, "status") == 1 && n(b, "serviceStatus") != 3, "该预约单已结案或已撤销");
		if (r.p("serviceStatus", null) != null) {
			put(b, "serviceStatus", r.i("serviceStatus", 3));
		} else {
			need(r, "isToStore");
			with(b, "isToStore", r.i("isToStore", 1), "serviceStatus", r.i("isToStore", 1) == 2 ? 2 : 1);
		}
		for (String k : new String[]{"closeDownMsg", "parts"}) {
			if (r.p(k, null) != null) {
				put(b, k, r.p(k));
			}
		}
		return ok("保存成功");
	}

	static JsonObject members(Req r) {
		JsonObject st = staff(r.p("userName"));
		int group = r.i("groupId", st == null ? -1 : (int) n(st, "groupId"));
		check(group >= 0, "提交的信息不完整，缺少groupId");
		JsonArray list = new JsonArray();
		for (JsonObject m : objs("staff", o -> n(o, "groupId") == group)) {
			list.add(obj("id", m.get("id"), "username", s(m, "userName"), "nickname", s(m, "nickname"), "role", s(m, "roles").contains("_mng") ? 1 : 2));
		}
		return put(ok("成功"), "list", list);
	}

	static JsonObject distribute(Req r) {
		need(r, "ids", "toUname");
		JsonObject to = must(staff(r.p("toUname")), "服务人员不存在");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String id : r.p("ids").split(",", -1)) {
			JsonObject b = find("bookings", "id", id.trim());
			check(b != null && n(b, "outletId") == n(to, "groupId"), "预约单" + id + "不存在");
			check(n(b, "status") == 1 && n(b, "serviceStatus") != 3, "所选有已结案或已撤销预约单");
			l.add(b);
		}
		for (JsonObject b : l) {
			with(b, "staff", s(to, "nickname"), "serviceName", s(to, "userName"), "serviceStatus", Math.max(1, n(b, "serviceStatus")));
		}
		return ok("分配成功");
	}

	/** Write-off of an e-voucher: state 1 done, 0 unknown, -1 other kind, -2 expired, -3 used, -400 no right. */
	static JsonObject voucherApply(Req r) {
		need(r, "voucherCode", "type", "userName");
		JsonObject st = staff(r.p("userName")), v = find("vouchers", "evnumber", r.p("voucherCode"));
		int state = st == null || !hasRole(st, "fw_") ? -400 : v == null ? 0 : !r.p("type").equals(s(v, "kind")) ? -1
				: n(v, "duration_end") < now() ? -2 : v.has("used") ? -3 : 1;
		JsonArray info = new JsonArray();
		if (v != null) {
			info.add(pick(v, "evnumber,name"));
		}
		if (state == 1) {
			with(v, "used", true, "usedBy", r.p("userName"));
		}
		return with(ok(state == 1 ? "核销成功" : "核销失败"), "state", state, "info", v == null ? null : info);
	}

	// ------------------------------------------------------------ customer service, feedback, messages

	static JsonObject questions(Req r) {
		String type = r.p("type", null), uid = r.p("uid", null);
		return page(map(desc(objs("questions", o -> (type == null || type.equals(s(o, "type"))) && (uid == null || uid.equals(s(o, "ownerId")))), "id"),
				q -> with(pick(q, "id,ownerId,name,type,carModels,question,answer,answerUname,createDate"), "department", "2",
						"faqStatus", s(q, "answer") == null ? "0" : "1")), r, "list", false);
	}

	static JsonObject publish(Req r, String coll, String type) {
		need(r, "uid", "question", "type");
		col(coll).add(obj("id", nextId(coll), "ownerId", r.i("uid", 0), "name", r.p("name", s(user(r.p("uid")), "userName", "")), "type", type,
				"carModels", r.p("carModels", ""), "question", r.p("question"), "answer", null, "answerUname", null, "answerDate", null,
				"createDate", fmt(now(), "yyyy-MM-dd HH:mm")));
		return ok("提交成功");
	}

	static JsonObject feedbacks(Req r) {
		need(r, "uid");
		return page(map(desc(objs("feedback", o -> r.p("uid").equals(s(o, "ownerId"))), "id"),
				q -> with(pick(q, "id,ownerId,name,type,question,answer,answerUname,answerDate,createDate"), "department", "2",
						"feedbackStatus", s(q, "answer") == null ? "0" : "1")), r, "list", false);
	}

	/** Messages to a user (uid) or to dealer staff (userName). */
	static JsonObject messages(Req r) {
		String uid = r.p("uid", null), uname = r.p("userName", null);
		check(uid != null || uname != null, "提交的信息不完整，缺少uid");
		return page(map(desc(objs("messages", o -> uid != null && uid.equals(s(o, "toOwnerId")) || uname != null && uname.equals(s(o, "toUname"))), "id"),
				m -> with(pick(m, "id,title,content,source,fromUser,toOwnerId,toUname,createDate"), "department", "2", "class", "1", "sendType", "1",
						"isSuccess", "1")), r, "list", true);
	}

	// ------------------------------------------------------------ questionnaires

	static boolean answered(String paperId, String user) {
		return !objs("answers", o -> paperId.equals(s(o, "paperId")) && user.equals(s(o, "answerUser"))).isEmpty();
	}

	/** Papers for the user's region and car series that the user has not answered. */
	static JsonObject papers(Req r) {
		need(r, "answerUser");
		JsonArray list = new JsonArray();
		for (JsonObject p : objs("papers", o -> !answered(s(o, "id"), r.p("answerUser")))) {
			boolean series = p.getAsJsonArray("series").size() == 0;
			for (String sr : r.all("series")) {
				series |= p.getAsJsonArray("series").contains(new JsonPrimitive(sr));
			}
			if (series && (s(p, "province").isEmpty() || s(p, "province").equals(r.p("province"))) && (s(p, "city").isEmpty() || s(p, "city").equals(r.p("city")))) {
				list.add(obj("id", s(p, "id"), "status", s(p, "status"), "title", s(p, "title")));
			}
		}
		return put(ok("成功"), "paperList", list);
	}

	static JsonObject paper(Req r) {
		need(r, "paperId");
		JsonObject p = must(find("papers", "id", r.p("paperId")), "问卷不存在");
		JsonArray list = new JsonArray();
		for (JsonElement se : p.getAsJsonArray("sections")) {
			JsonArray qs = new JsonArray();
			for (JsonElement qe : se.getAsJsonObject().getAsJsonArray("questions")) {
				JsonObject q = pick(qe.getAsJsonObject(), "questionId,questionMode,question");
				JsonArray names = qe.getAsJsonObject().getAsJsonArray("options"), opts = new JsonArray();
				for (int i = 0; i < names.size(); i++) {
					opts.add(obj("optionId", n(q, "questionId") * 10 + i + 1, "name", names.get(i), "value", String.valueOf((char) ('A' + i))));
				}
				qs.add(put(q, "optionDataList", opts));
			}
			list.add(put(pick(se.getAsJsonObject(), "sectionId,name,description,mode"), "questionDataList", qs));
		}
		return with(ok("成功"), "paperId", n(p, "id"), "title", s(p, "title"), "list", list);
	}

	static JsonObject submitPaper(Req r) {
		need(r, "paperId", "answerUser", "answerItem");
		JsonObject p = must(find("papers", "id", r.p("paperId")), "问卷不存在");
		check(s(p, "status").equals("进行中"), "问卷已结束");
		check(!answered(r.p("paperId"), r.p("answerUser")), "您已参与过该问卷");
		JsonArray items = new JsonArray();
		for (String item : r.all("answerItem")) {
			JsonObject a = new JsonParser().parse(item).getAsJsonObject();
			check(p.get("sections").toString().contains("\"questionId\":" + n(a, "questionId") + ","), "题目" + n(a, "questionId") + "不存在");
			items.add(a);
		}
		col("answers").add(obj("paperId", r.p("paperId"), "answerUser", r.p("answerUser"), "items", items));
		return ok("提交成功，感谢您的参与");
	}

	// ------------------------------------------------------------ cost records, second-hand cars

	/** The month's records with the month's and the overall sums. */
	static JsonObject costs(Req r) {
		need(r, "uid", "year", "month");
		String ym = r.i("year", 0) + "-" + r.i("month", 0);
		double month = 0, all = 0;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : desc(objs("costs", o -> r.p("uid").equals(s(o, "uid"))), "accountingDate")) {
			all += c.get("amount").getAsDouble();
			if (ym.equals(fmt(n(c, "accountingDate"), "yyyy-M"))) {
				month += c.get("amount").getAsDouble();
				l.add(pick(c, "id,accountingDate,type,amount"));
			}
		}
		return with(page(l, r, "list", true), "amountMonth", String.valueOf(month), "amountAll", String.valueOf(all));
	}

	static JsonObject addCost(Req r) {
		need(r, "uid", "type", "amount", "accountingDate");
		check(r.p("amount").matches("\\d+(\\.\\d+)?") && r.p("accountingDate").matches("\\d+"), "金额或日期不正确");
		col("costs").add(obj("id", nextId("costs"), "uid", r.i("uid", 0), "accountingDate", Long.parseLong(r.p("accountingDate")), "type", r.p("type"),
				"amount", Double.parseDouble(r.p("amount"))));
		return ok("保存成功");
	}

	static JsonObject deleteCost(Req r) {
		need(r, "uid", "id");
		JsonObject c = find("costs", "id", r.p("id"));
		check(c != null && r.p("uid").equals(s(c, "uid")), "记录不存在");
		col("costs").remove(c);
		return ok("删除成功");
	}

	static JsonObject shcarView(JsonObject c) {
		JsonArray imgs = c.has("links") ? c.getAsJsonArray("links").deepCopy() : new JsonArray();
		for (int i = 1; i <= n(c, "imgs"); i++) {
			imgs.add(obj("link", "/img/shc_" + s(c, "id") + "_" + i + ".png"));
		}
		return with(pick(c, "ownerId,name,carModels,carBrand,price,telephone,cardPlace,life,budget,mileage,type"), "id", s(c, "id"), "status", s(c, "status"),
				"serialnum", s(c, "serialnum", "ESC" + String.format("%06d", n(c, "id"))), "imageUrl", imgs);
	}

	/** A car by id; an owner's (uid) when it is to be changed. */
	static JsonObject shcar(Req r, boolean own) {
		need(r, own ? new String[]{"id", "uid", "status"} : new String[]{"id"});
		JsonObject c = find("shcars", "id", r.p("id"));
		check(c != null && (!own || s(c, "ownerId").equals(r.p("uid"))), "车辆信息不存在");
		return c;
	}

	/** Open cars of a type (0 sale, status 1 待售; 1 wanted, status 3 待购), or one user's own (userId). */
	static JsonObject shcars(Req r) {
		String own = r.p("userId", null), type = r.p("type", null);
		check(own != null || type != null, "提交的信息不完整，缺少type");
		return page(map(desc(objs("shcars", o -> own != null ? own.equals(s(o, "ownerId")) && !s(o, "status").equals("-1")
				: type.equals(s(o, "type")) && s(o, "status").equals(type.equals("1") ? "3" : "1")), "id"), StandInServer::shcarView), r, "list", true);
	}

	/** Form post; "imgs" is a comma list of Base64 pictures, kept and served under /upload/. */
	static JsonObject shcarPublish(Req r) {
		String type = r.p("type", "0");
		need(r, "uid", "type", "brand", "models", "telephone", type.equals("1") ? "budget" : "price");
		int id = nextId("shcars"), i = 0;
		JsonArray links = new JsonArray();
		for (String img : r.p("imgs", "").split(",")) {
			if (!img.trim().isEmpty()) {
				String path = "/upload/shc_" + id + "_" + (++i) + ".jpg";
				uploads.put(path, Base64.getMimeDecoder().decode(img.trim()));
				links.add(obj("link", path));
			}
		}
		col("shcars").add(obj("id", id, "ownerId", r.i("uid", 0), "type", type, "name", r.p("username", ""), "carBrand", r.p("brand"), "carModels", r.p("models"),
				"status", type.equals("1") ? "3" : "1", "serialnum", serial("ESC", id), "life", r.p("life", ""), "telephone", r.p("telephone"), "price", r.p("price", ""),
				"mileage", r.p("miles", ""), "cardPlace", r.p("place", ""), "budget", r.p("budget", ""), "links", links));
		return ok("发布成功");
	}

	// ------------------------------------------------------------ weather, traffic violations

	/**
	 * Weather under "retData" for any city of the app's list, by name (possibly encoded twice) or city id; needs a known apikey
	 * header. A city without days of its own in the data has those of the city whose code shares the longest start with its own.
	 */
	static JsonObject weather(Req r) throws Exception {
		check(data.getAsJsonArray("apiKeys").contains(new JsonPrimitive(String.valueOf(r.h.get("apikey")))), "apikey 无效");
		String name = r.p("cityname", ""), code = null;
		while (name.contains("%")) {
			name = dec(name);
		}
		for (JsonElement p : col("cities")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
				if (name.replaceAll("市$", "").equals(s(c.getAsJsonObject(), "cityName")) || s(c.getAsJsonObject(), "cityCode").equals(r.p("cityid"))) {
					name = s(c.getAsJsonObject(), "cityName");
					code = s(c.getAsJsonObject(), "cityCode");
				}
			}
		}
		check(code != null, "城市不存在");
		JsonObject all = data.getAsJsonObject("weather"), city = null;
		int best = -1;
		for (String k : all.keySet()) {
			String near = s(all.getAsJsonObject(k), "code");
			int same = 0;
			while (same < near.length() && same < code.length() && near.charAt(same) == code.charAt(same)) {
				same++;
			}
			if (same > best) {
				best = same;
				city = all.getAsJsonObject(k);
			}
		}
		String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		JsonArray days = city.getAsJsonArray("days"), forecast = new JsonArray();
		JsonObject ret = obj("city", name, "cityid", code, "forecast", forecast);
		for (int i = 0; i < days.size(); i++) {
			JsonArray d = days.get(i).getAsJsonArray();
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, i);
			JsonObject day = obj("date", fmt(c.getTimeInMillis(), "yyyy-MM-dd"), "week", week[c.get(Calendar.DAY_OF_WEEK) - 1], "fengxiang", d.get(3),
					"hightemp", d.get(1).getAsString() + "℃", "lowtemp", d.get(2).getAsString() + "℃", "type", d.get(0));
			if (i == 0) {
				put(ret, "today", day);
			} else {
				forecast.add(day);
			}
		}
		return put(ok("成功"), "retData", ret);
	}

	/** Signed query (md5 of app_id + car_info + timestamp + app key); plate, frame and engine number checked against known cars. */
	static JsonObject violations(Req r) throws Exception {
		need(r, "car_info", "sign", "timestamp", "app_id");
		JsonElement key = data.getAsJsonObject("apps").get(r.p("app_id"));
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((r.p("app_id") + r.p("car_info") + r.p("timestamp") + (key == null ? "" : key.getAsString())).getBytes(StandardCharsets.UTF_8))) {
			md5.append(String.format("%02x", b & 0xff));
		}
		check(key != null && md5.toString().equalsIgnoreCase(r.p("sign")), "签名验证失败");
		Map<String, String> car = new HashMap<String, String>();
		for (String kv : r.p("car_info").replaceAll("^\\{|\\}$", "").split("&")) {
			car.put(kv.replaceAll("=.*", ""), kv.replaceAll("^[^=]*=?", ""));
		}
		String plate = String.valueOf(car.get("hphm")), frame = String.valueOf(car.get("classno")).toUpperCase(), engine = String.valueOf(car.get("engineno")).toUpperCase();
		JsonObject known = find("cars", "carNum", plate);
		check(known == null || !frame.isEmpty() && !engine.isEmpty() && s(known, "vin").endsWith(frame) && s(known, "engineno").endsWith(engine), "车架号或发动机号不正确");
		JsonArray h = data.getAsJsonObject("violations").getAsJsonArray(plate);
		return h == null ? ok("暂无违章记录") : put(ok("查询成功"), "historys", h);
	}

	// ------------------------------------------------------------ SOAP

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	/** InfoService SendLeads (inputParam JSON) and RepairService getVehicleRepairOrder (vin tail, beginDate). */
	static String soap(Req r, String service) {
		String in = tag(r.body, "inputParam"), vin = tag(r.body, "vin"), begin = tag(r.body, "beginDate");
		if (service.equals("InfoService") && in != null) {
			in = in.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
			return envelope("<SendLeadsResponse xmlns=\"http://tempuri.org/\"><SendLeadsResult>" + esc(leads(in).toString()) + "</SendLeadsResult></SendLeadsResponse>");
		} else if (service.equals("RepairService") && vin != null && begin != null && begin.matches("\\d+-\\d+-\\d+")) {
			return envelope("<getVehicleRepairOrderResponse xmlns=\"http://tempuri.org/\"><getVehicleRepairOrderReturn>" + esc(repairs(vin, begin))
					+ "</getVehicleRepairOrderReturn></getVehicleRepairOrderResponse>");
		}
		return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>无法识别的请求</faultstring></s:Fault>");
	}

	/** Test-drive leads: key, customer name, mobile and a known dealer (qka5Code) each; all stored or none. */
	static JsonObject leads(String json) {
		JsonObject in;
		try {
			in = new JsonParser().parse(json).getAsJsonObject();
		} catch (Exception e) {
			return obj("Success", "0", "Message", "数据格式错误");
		}
		JsonArray list = in.getAsJsonArray("RequestObjectList");
		String msg = !s(data, "leadsKey").equals(s(in, "Key")) ? "Key无效" : list == null || list.size() == 0 ? "没有线索数据" : null;
		for (int i = 0; msg == null && i < list.size(); i++) {
			JsonObject l = list.get(i).getAsJsonObject();
			msg = s(l, "CUSTOMER_NAME", "").isEmpty() ? "客户姓名不能为空" : !digits(s(l, "MOBILE")) ? "手机号码不正确"
					: find("outlets", "qka5Code", s(l, "FK_DEALER_ID")) == null ? "经销商不存在" : null;
		}
		if (msg != null) {
			return obj("Success", "0", "Message", msg);
		}
		col("leads").addAll(list);
		return obj("Success", "1", "Message", "成功提交" + list.size() + "条线索");
	}

	/** The inner document the app cuts out: RESULT, MESSAGE, BillHeader, BillBody of Entry rows since beginDate. */
	static String repairs(String vin, String begin) {
		String[] d = begin.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		StringBuilder rows = new StringBuilder();
		List<JsonObject> l = desc(objs("repairs", x -> vin.length() >= 6 && s(x, "vin").endsWith(vin) && n(x, "time") >= c.getTimeInMillis()), "time");
		for (JsonObject o : l) {
			rows.append("<Entry><REPAIR_NO>").append(s(o, "no")).append("</REPAIR_NO><REPAIR_TIME>").append(fmt(n(o, "time"), "yyyy-MM-dd"))
					.append("</REPAIR_TIME><REPAIR_TYPE>").append(s(o, "type")).append("</REPAIR_TYPE><DEALER_CODE>").append(s(o, "dealerCode"))
					.append("</DEALER_CODE><DEALER_NAME>").append(s(o, "dealerName")).append("</DEALER_NAME><REPAIR_AMOUNT>").append(s(o, "amount"))
					.append("</REPAIR_AMOUNT></Entry>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT><RESULT>" + (l.isEmpty() ? 0 : 1) + "</RESULT><MESSAGE>" + (l.isEmpty() ? "没有维修记录" : "共" + l.size() + "条维修记录")
				+ "</MESSAGE><BillHeader><VIN>" + vin + "</VIN><BEGIN_DATE>" + begin + "</BEGIN_DATE></BillHeader><BillBody>" + rows + "</BillBody></ROOT>";
	}

	// ------------------------------------------------------------ web pages, images, PDF

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	/** News detail (archiveId), car detail/spec (code), and the pages of data.json (greeting the user of the login cookie, listing a category). */
	static String web(Req r, String name) {
		if (name.equals("com_info_news_detail")) {
			JsonObject a = find("articles", "id", r.p("archiveId"));
			return a == null ? null : html(s(a, "title"), "<p>" + s(a, "date", "") + "</p>" + s(a, "content", ""));
		} else if (name.startsWith("car_")) {
			JsonObject[] sm = model(r.p("code", ""));
			if (sm == null) {
				return null;
			}
			StringBuilder b = new StringBuilder("<p>" + s(sm[0], "seriesDescription") + "，指导价" + s(sm[1], "prize") + "</p><table><tr><td>车型代码</td><td>" + s(sm[1], "lmsCode") + "</td></tr>");
			for (Map.Entry<String, JsonElement> e : sm[0].getAsJsonObject("spec").entrySet()) {
				b.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().getAsString()).append("</td></tr>");
			}
			b.append("</table>");
			for (int i = 1; name.equals("car_detail") && i <= sm[1].getAsJsonArray("gallery").size(); i++) {
				b.append("<img width=\"100%\" src=\"/img/g_").append(s(sm[1], "code")).append("_").append(i).append(".png\">");
			}
			return html(s(sm[1], "name"), b.toString());
		}
		JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
		if (page == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(s(page, "b"));
		if (page.has("user")) {
			JsonObject u = user(cookies.get(String.valueOf(r.h.get("cookie")).replaceAll(".*ZSgO_2132_appauth=([^;]*).*", "$1")));
			b.append(u == null ? "<p>您尚未登录</p>" : "<p>" + s(u, "userName") + "，您好！当前积分：" + s(u, "extcredits2") + "</p>");
		}
		for (JsonObject a : objs("articles", o -> page.has("cat") && s(page, "cat").equals(s(o, "cat")))) {
			b.append("<p><a href=\"/web/com_info_news_detail?archiveId=").append(s(a, "id")).append("\">").append(s(a, "title")).append("</a></p>");
		}
		return html(s(page, "t"), b.toString());
	}

	/** A small solid PNG whose colour follows the path, so different pictures tell apart. */
	static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 160 * 100; i++) {
			img.setRGB(i % 160, i / 160, path.hashCode() & 0x7f7f7f | 0x404040);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF naming the manual whose link was asked for; none for a manual whose file is missing. */
	static byte[] pdf(String path) {
		JsonObject a = find("articles", "link", path);
		if (a == null || a.has("fileMissing")) {
			return null;
		}
		String text = "BT /F1 16 Tf 60 760 Td (Manual " + path.substring(5) + " no." + s(a, "id") + ") Tj ET";
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
