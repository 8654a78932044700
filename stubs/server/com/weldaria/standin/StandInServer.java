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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One in-process server for every request the app makes (shared/notes/server-contract.md). Replies are
 * computed from the request and the data; posts change the data in memory for later lists.
 */
public final class StandInServer {

    public static final int PORT = 18080;
    static final String DATA = "stubs/server/data.json";
    static final String[] UC_KEYS = {"YOUR_AUTHCODE_KEY", "UC_AUTH_KEY_PLACEHOLDER", "YOUR_UC_AUTH_KEY", "YOUR_UC_KEY"};
    static final List<String> DAY_KEYS = Arrays.asList("date", "createDate", "accountingDate", "duration_start", "duration_end", "time");
    static final long DAY = 86400000L;

    private static boolean started;
    private static JsonObject data;
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, Integer> cookies = new HashMap<String, Integer>();
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static final Random random = new Random();

    private StandInServer() {
    }

    /** Starts the server once per JVM (daemon threads); later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            data = load();
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
            server.createContext("/", StandInServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            System.err.println("stand-in server: port " + PORT + " already served");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        started = true;
    }

    /** A copy of a stored collection (e.g. "bookings", "leads", "answers", "terminals"), for tests. */
    public static synchronized JsonArray stored(String name) {
        return col(name).deepCopy();
    }

    /** The owner a token was handed out to ("user:1001", "staff:hf_fw", "guest"), or null. */
    public static synchronized String tokenOwner(String token) {
        return tokens.get(token);
    }

    // ---------------------------------------------------------------- plumbing

    static JsonObject load() throws Exception {
        JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        days(d);
        return d;
    }

    /** Small numbers under the date keys are day offsets from today (10:00), turned into epoch ms. */
    static void days(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                days(x);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (DAY_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                        && Math.abs(v.getAsLong()) < 100000) {
                    en.setValue(new JsonPrimitive(today() + v.getAsLong() * DAY + 10 * 3600000L));
                } else {
                    days(v);
                }
            }
        }
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static final class Req {
        String method, path, body = "", base;
        final Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
        final Map<String, String> h = new HashMap<String, String>();

        String p(String k) {
            List<String> l = q.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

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
            if (s == null) {
                return;
            }
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) {
                    continue;
                }
                int e = kv.indexOf('=');
                String k = dec(e < 0 ? kv : kv.substring(0, e)), v = e < 0 ? "" : dec(kv.substring(e + 1));
                if (!q.containsKey(k)) {
                    q.put(k, new ArrayList<String>());
                }
                q.get(k).add(v);
            }
        }
    }

    static String dec(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    static void serve(HttpExchange x) {
        try {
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
        String secret = r.p("secret");
        if (secret != null && !secret.isEmpty() && !secret.equals("null") && !tokens.containsKey(secret)) {
            JsonObject e = new JsonObject();
            e.addProperty("expired", 1);
            e.addProperty("msg", "登录已过期");
            return e;
        }
        if (p.startsWith("/uc/")) {
            return uc(r, p.substring(4));
        }
        String n = p.equals("/api/sys/dictItem/listByDictTypeCode") ? "dict_url" : p.substring(p.lastIndexOf('/') + 1);
        switch (n) {
            case "get_token_url": return token("guest");
            case "get_token_url2": return token(r);
            case "terminal_install": case "terminal_regist": case "terminal_unregist": return terminal(r, n);
            case "product_center_banner": case "com_info_msg_url": return articles(r);
            case "product_center_index_car_url": case "product_center_models": return series(r);
            case "product_center_car_detail_url": return carDetail(r);
            case "area_url": case "dict_url": return dict(r);
            case "category_list": return categories(r);
            case "outlet_url": case "nearly_outlet_url": return outlets(r, n.startsWith("nearly"));
            case "car_list_url": return cars(r);
            case "agency_login_url": return dealerLogin(r);
            case "add_rescue_url": return addRescue(r);
            case "rescue_item_detail_url": case "user_rescue_detail": return rescueDetail(r);
            case "rescue_item_update_url": return rescueUpdate(r);
            case "user_rescue_list": return userRescues(r);
            case "user_rescue_comment": return comment(r, "rescues");
            case "agency_rescue_orders": return agencyRescues(r);
            case "commit_booking_msg_url": return commitBooking(r);
            case "get_booking_list": case "booking_service_myorder_url": return bookings(r);
            case "get_booking_list_detail": return bookingDetail(r);
            case "cancel_booking": return cancelBooking(r);
            case "send_booking_comment": return comment(r, "bookings");
            case "agency_get_client_orders": return agencyOrders(r);
            case "agency_get_orders_detail": return agencyOrderDetail(r);
            case "agency_get_orders_fresh": return agencyOrderSave(r);
            case "agency_get_orders_member": return members(r);
            case "agency_get_orders_distribution": return distribute(r);
            case "apply": return voucherApply(r);
            case "custom_service_question": return questions(r);
            case "user_question_publish": return publishQuestion(r);
            case "user_feedback_list": return feedbacks(r);
            case "user_feedback_publish": return publishFeedback(r);
            case "message_url": return messages(r);
            case "investigate_list_by_user_url": return papers(r);
            case "investigation_detail": return paper(r);
            case "submit_investigate_url": return submitPaper(r);
            case "tools_cost_record_list": return costs(r);
            case "tools_cost_record_add": return addCost(r);
            case "tools_cost_record_delete": return deleteCost(r);
            case "second_hand_car_list": return shcars(r);
            case "second_hand_car_detail": return shcarDetail(r);
            case "second_hand_car_update": return shcarUpdate(r);
            case "second_hand_car_publish_url": return shcarPublish(r);
            case "recentweathers": return weather(r);
            case "weizhang": return violations(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- data helpers

    static JsonArray col(String n) {
        JsonArray a = data.getAsJsonArray(n);
        if (a == null) {
            a = new JsonArray();
            data.add(n, a);
        }
        return a;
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

    static List<JsonObject> desc(List<JsonObject> l, String k) {
        l.sort(Comparator.comparingLong((JsonObject o) -> n(o, k)).reversed());
        return l;
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = ok(msg);
        o.addProperty("status", 0);
        return o;
    }

    /** The first parameter that is missing or empty, as a failure reply; null when all are there. */
    static JsonObject need(Req r, String... keys) {
        for (String k : keys) {
            if (r.p(k, null) == null) {
                return fail("提交的信息不完整，缺少" + k);
            }
        }
        return null;
    }

    static JsonObject pick(JsonObject src, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(",")) {
            JsonElement e = src.get(k);
            o.add(k, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    static JsonPrimitive num(String digits) {
        try {
            return new JsonPrimitive(Long.parseLong(digits));
        } catch (Exception e) {
            return new JsonPrimitive(0);
        }
    }

    static boolean digits(String s) {
        return s != null && s.matches("\\d{5,15}");
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    static String now() {
        return fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }

    static String serial(String prefix, int id) {
        return prefix + fmt(System.currentTimeMillis(), "yyyyMMdd") + String.format("%04d", id);
    }

    /** One page of a list. Page numbers from pageNum/page/curpage, sizes from pageSize/perpage (all rows if none). */
    static JsonObject page(List<JsonObject> all, Req r, String key, boolean pageObject) {
        int size = Math.max(1, r.i("pageSize", r.i("perpage", Math.max(1, all.size()))));
        int num = Math.max(1, r.i("pageNum", r.i("page", r.i("curpage", 1))));
        int total = (all.size() + size - 1) / size;
        JsonArray a = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            a.add(all.get(i));
        }
        JsonObject o = ok("成功");
        o.add(key, a);
        if (pageObject) {
            JsonObject pg = new JsonObject();
            pg.addProperty("totalPage", total);
            pg.addProperty("pageNum", num);
            pg.addProperty("pageSize", size);
            pg.addProperty("totalCount", all.size());
            o.add("page", pg);
        } else {
            o.addProperty("totalpages", total);
            o.addProperty("page", num);
        }
        return o;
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
        for (JsonElement e : staff.getAsJsonArray("roles")) {
            if (e.getAsString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static String newToken(String owner) {
        String t = Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(System.nanoTime());
        tokens.put(t, owner);
        return t;
    }

    /** Decodes the user-account "input" parameter: authcode with one of the callers' keys, URL-encoded, fields joined by backslash+t. */
    static String[] ucInput(Req r, int fields) {
        String in = r.p("input");
        if (in == null || in.isEmpty()) {
            return null;
        }
        for (String key : UC_KEYS) {
            try {
                String s = new Client().uc_authcode(in, "DECODE", key);
                if (s == null || s.isEmpty()) {
                    continue;
                }
                String[] f = dec(s).split("\\\\t", -1);
                if (f.length >= fields) {
                    return f;
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- tokens, push terminals

    static JsonObject token(String owner) {
        JsonObject o = new JsonObject();
        o.addProperty("token", newToken(owner));
        return o;
    }

    static JsonObject token(Req r) {
        JsonObject bad = need(r, "type", "user");
        if (bad != null) {
            return bad;
        }
        if (r.p("type").equals("0") && user(r.p("user")) != null) {
            return token("user:" + r.p("user"));
        } else if (r.p("type").equals("1") && staff(r.p("user")) != null) {
            return token("staff:" + r.p("user"));
        }
        return fail("用户不存在");
    }

    static JsonObject terminal(Req r, String n) {
        JsonObject bad = need(r, "baiduyunId", "department", "systemType");
        if (bad != null || r.p("channelid", null) == null) {
            return bad != null ? bad : n.endsWith("unregist") ? ok("没有要注销的终端") : need(r, "channelid");
        }
        JsonObject t = find("terminals", "channelid", r.p("channelid"));
        if (t == null) {
            t = pick(new JsonObject(), "channelid,baiduyunId,department,systemType");
            col("terminals").add(t);
        }
        for (String k : "channelid,baiduyunId,department,systemType".split(",")) {
            t.addProperty(k, r.p(k));
        }
        if (n.endsWith("_regist")) {
            if (r.p("ownerId", null) == null && r.p("uname", null) == null) {
                return fail("提交的信息不完整，缺少ownerId");
            }
            t.addProperty("ownerId", r.p("ownerId", ""));
            t.addProperty("uname", r.p("uname", ""));
        } else if (n.endsWith("unregist")) {
            t.remove("ownerId");
            t.remove("uname");
        }
        return ok("终端已" + (n.endsWith("install") ? "安装" : n.endsWith("unregist") ? "注销" : "注册"));
    }

    // ---------------------------------------------------------------- content

    static JsonObject articles(Req r) {
        final String cat = r.p("categoryCode", r.p("type", null));
        if (cat == null) {
            return need(r, "categoryCode");
        }
        final String status = r.p("status", null);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject a : objs("articles", o -> cat.equals(s(o, "cat")) && (status == null || status.equals(s(o, "status", "4"))))) {
            l.add(article(r, a));
        }
        return page(l, r, "list", false);
    }

    static JsonObject article(Req r, JsonObject a) {
        JsonObject v = pick(a, "id,title");
        String id = s(a, "id"), link = s(a, "link");
        v.addProperty("image", s(a, "image", "/img/a" + id + ".png"));
        v.addProperty("date", s(a, "date", ""));
        v.addProperty("content", s(a, "content", s(a, "title")));
        v.addProperty("link", link == null ? r.base + "/web/com_info_news_detail?archiveId=" + id : link.startsWith("/web/") ? r.base + link : link);
        return v;
    }

    static JsonObject series(Req r) {
        final String cat = r.p("categoryCode", null);
        JsonArray list = new JsonArray();
        for (JsonObject sr : objs("series", o -> cat == null || cat.equals(s(o, "cat")))) {
            JsonObject v = pick(sr, "name,code,seriesDescription");
            v.addProperty("icon", "/img/s_" + s(sr, "code") + ".png");
            JsonArray models = new JsonArray();
            for (JsonElement e : sr.getAsJsonArray("models")) {
                JsonObject m = e.getAsJsonObject(), mv = pick(m, "name,code,id,prize,hits");
                mv.addProperty("icon", "/img/m_" + s(m, "code") + ".png");
                mv.addProperty("bigPicture", "/img/mb_" + s(m, "code") + ".png");
                JsonObject attr = new JsonObject();
                attr.addProperty("name", "lmsCode");
                attr.addProperty("value", s(m, "lmsCode"));
                JsonArray attrs = new JsonArray();
                attrs.add(attr);
                mv.add("attrs", attrs);
                models.add(mv);
            }
            v.add("models", models);
            list.add(v);
        }
        JsonObject o = ok("成功");
        o.add("list", list);
        return o;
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

    static JsonObject carDetail(Req r) {
        JsonObject bad = need(r, "productCode");
        JsonObject[] sm = bad == null ? model(r.p("productCode")) : null;
        if (sm == null) {
            return bad != null ? bad : fail("车型不存在");
        }
        String code = s(sm[1], "code");
        sm[1].addProperty("hits", n(sm[1], "hits") + 1);
        JsonObject o = ok("成功");
        o.addProperty("name", s(sm[1], "name"));
        o.addProperty("banner", "/img/mb_" + code + ".png");
        o.addProperty("detail", "/web/car_detail?code=" + code);
        o.addProperty("spec", "/web/car_spec?code=" + code);
        JsonArray g = new JsonArray();
        int i = 0;
        for (JsonElement t : sm[1].getAsJsonArray("gallery")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("title", t.getAsString());
            pic.addProperty("picUrl", "/img/g_" + code + "_" + (++i) + ".png");
            g.add(pic);
        }
        o.add("gallery", g);
        return o;
    }

    static JsonObject dict(Req r) {
        String code = r.p("dictTypeCode", null);
        if (code == null) {
            return need(r, "dictTypeCode");
        }
        JsonArray items = data.getAsJsonObject("dict").getAsJsonArray(code), list = new JsonArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).isJsonObject()) {
                list.add(items.get(i));
                continue;
            }
            JsonObject it = new JsonObject();
            it.addProperty("id", String.valueOf(i + 1));
            it.addProperty("name", items.get(i).getAsString());
            it.addProperty("value", items.get(i).getAsString());
            it.addProperty("status", 1);
            it.addProperty("orderNum", String.valueOf(i + 1));
            it.addProperty("code", code + "_" + (i + 1));
            list.add(it);
        }
        JsonObject o = ok(items == null ? "没有该字典" : "成功");
        o.add("list", list);
        return o;
    }

    static JsonObject categories(Req r) {
        JsonObject bad = need(r, "categoryCode");
        if (bad != null) {
            return bad;
        }
        JsonArray c = data.getAsJsonObject("categories").getAsJsonArray(r.p("categoryCode"));
        JsonObject o = ok("成功");
        o.add("categoryList", c == null ? new JsonArray() : c);
        return o;
    }

    // ---------------------------------------------------------------- outlets

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6378137 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    static JsonObject outlets(Req r, boolean nearby) {
        if (nearby) {
            JsonObject bad = need(r, "lat", "lng");
            if (bad != null) {
                return bad;
            }
        }
        final String type = r.p("type", null), series = r.p("series", null);
        final JsonObject[] model = r.p("model", null) == null ? null : model(r.p("model"));
        final int province = r.i("province", 0), city = r.i("city", 0);
        final double lat = r.d("lat"), lng = r.d("lng"), range = r.d("range");
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : objs("outlets", o -> (type == null || o.getAsJsonArray("types").contains(new JsonPrimitive(Integer.parseInt(type))))
                && (province <= 0 || n(o, "province") == province) && (city <= 0 || n(o, "city") == city)
                && (series == null || o.getAsJsonArray("series").contains(new JsonPrimitive(series)))
                && (model == null || o.getAsJsonArray("series").contains(model[0].get("code"))))) {
            JsonObject v = pick(o, "id,name,address,tel,latitude,longitude,qka5Code");
            String id = String.format("%04d", n(o, "id"));
            v.addProperty("serviceCode", "FW" + id);
            v.addProperty("accessoriesCode", "PJ" + id);
            v.addProperty("dealerCode", "JX" + id);
            v.addProperty("distance", distance(lat, lng, n2(o, "latitude"), n2(o, "longitude")));
            if (!nearby || range <= 0 || v.get("distance").getAsDouble() <= range) {
                l.add(v);
            }
        }
        l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("distance").getAsDouble()));
        return nearby ? page(l, r, "outlets", true) : page(l, new Req(), "outlets", true);
    }

    static double n2(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    // ---------------------------------------------------------------- user account server

    static Object uc(Req r, String which) {
        if (which.equals("regist")) {
            String[] f = ucInput(r, 5);
            if (f == null) {
                return fail("参数错误");
            } else if (f[1].isEmpty() || f[2].isEmpty() || f[4].isEmpty()) {
                return fail("提交的信息不完整");
            } else if (find("users", "userName", f[1]) != null) {
                return fail("用户名已存在");
            } else if (f[2].length() < 6) {
                return fail("密码长度不能少于6位");
            } else if (!digits(f[3])) {
                return fail("error: mobile");
            }
            JsonObject u = new JsonObject();
            int id = 1000;
            for (JsonObject o : objs("users", null)) {
                id = (int) Math.max(id, n(o, "userId"));
            }
            u.addProperty("userId", id + 1);
            u.addProperty("userName", f[1]);
            u.addProperty("password", f[2]);
            u.addProperty("email", f[4]);
            u.addProperty("mobile", f[3]);
            for (String k : "address,birthDay,signature,sightml,realName,province,city".split(",")) {
                u.addProperty(k, "");
            }
            u.addProperty("sex", 0);
            u.addProperty("extcredits2", 0);
            u.addProperty("bavatar", "/img/avatar_" + (id + 1) + ".png");
            col("users").add(u);
            return ok("注册成功");
        }
        String[] f = ucInput(r, 2);
        JsonObject u = f == null ? null : find("users", "userName", f[0]);
        if (u == null || !f[1].equals(s(u, "password"))) {
            return fail(f == null ? "参数错误" : "用户名或密码错误");
        }
        String ac = r.p("ac", "");
        if (ac.equals("getprofile")) {
            JsonObject info = pick(u, "userId,userName,email,address,sex,birthDay,signature,sightml,realName,city,province,extcredits2,bavatar");
            info.addProperty("userId", s(u, "userId"));
            info.add("mobile", num(s(u, "mobile")));
            String cookie = Long.toHexString(random.nextLong()) + Integer.toHexString(u.get("userId").getAsInt());
            cookies.put(cookie, u.get("userId").getAsInt());
            JsonObject c = new JsonObject();
            c.addProperty("ZSgO_2132_appauth", cookie);
            info.add("cookie", c);
            JsonObject o = ok("登录成功");
            o.add("info", info);
            return o;
        } else if (ac.equals("signature")) {
            String day = fmt(System.currentTimeMillis(), "yyyy-MM-dd");
            if (day.equals(s(u, "signDate"))) {
                return ok("今天已经签到过了");
            }
            int add = data.get("signCredit").getAsInt();
            u.addProperty("signDate", day);
            u.addProperty("extcredits2", n(u, "extcredits2") + add);
            JsonObject o = ok("签到成功"), info = new JsonObject();
            o.addProperty("status", 2);
            info.addProperty("addCredit", add);
            info.addProperty("totalCredit", s(u, "extcredits2"));
            o.add("info", info);
            return o;
        } else if (ac.equals("modybaseprofile")) {
            if (f.length < 3) {
                return fail("提交的信息不完整");
            }
            Map<String, String> m = new HashMap<String, String>();
            for (String kv : f[2].split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    m.put(kv.substring(0, e), kv.substring(e + 1));
                }
            }
            if (m.containsKey("mobile") && !m.get("mobile").isEmpty() && !digits(m.get("mobile"))) {
                return fail("error: mobile");
            }
            String[][] map = {{"realname", "realName"}, {"mobile", "mobile"}, {"resideprovince", "province"}, {"residecity", "city"}, {"address", "address"}};
            for (String[] k : map) {
                if (m.containsKey(k[0])) {
                    u.addProperty(k[1], m.get(k[0]));
                }
            }
            if (m.containsKey("gender")) {
                u.addProperty("sex", Integer.parseInt(m.get("gender").isEmpty() ? "0" : m.get("gender")));
            }
            if (m.containsKey("birthyear")) {
                u.addProperty("birthDay", m.get("birthyear") + "-" + m.get("birthmonth") + "-" + m.get("birthday"));
            }
            return ok("修改成功");
        } else if (ac.equals("modypwd")) {
            if (f.length < 3 || f[2].length() < 6) {
                return fail(f.length < 3 ? "提交的信息不完整" : "密码长度不能少于6位");
            }
            u.addProperty("password", f[2]);
            return ok("修改密码成功");
        } else if (ac.equals("myshop") && "evo".equals(r.p("do"))) {
            final String owner = s(u, "userName");
            final int type = r.i("type", 0);
            final long now = System.currentTimeMillis();
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject v : objs("vouchers", o -> owner.equals(s(o, "owner"))
                    && type == (o.has("used") ? 2 : n(o, "duration_end") < now ? 1 : 0))) {
                l.add(pick(v, "id,duration_start,duration_end,name,cid,evnumber"));
            }
            JsonObject o = page(l, r, "log", false), info = new JsonObject();
            info.add("page", o.remove("page"));
            info.add("totalpages", o.remove("totalpages"));
            info.add("log", o.remove("log"));
            o.add("info", info);
            return o;
        }
        return fail("不支持的操作");
    }

    /** Car authentication: attestation:listInterface (uid), bindInterface (uid, vin, plate), cancelInterface (uid, vin). */
    static JsonObject cars(Req r) {
        String[] f = ucInput(r, 2);
        JsonObject u = f == null ? null : user(f[0]), car = f == null || f.length < 3 ? null : find("cars", "vin", f[2].toUpperCase());
        String op = r.p("id", "");
        if (u == null) {
            return fail("用户不存在");
        } else if (op.endsWith(":bindInterface")) {
            if (car == null || f.length < 4) {
                return fail("车架号不存在，请核对后重新输入");
            } else if (!f[3].equalsIgnoreCase(s(car, "carNum"))) {
                return fail("车牌号与车架号不符");
            } else if (car.has("uid") && !s(car, "uid").equals(f[0])) {
                return fail("该车辆已被其他用户认证");
            }
            car.addProperty("uid", u.get("userId").getAsInt());
            return ok("认证成功");
        } else if (op.endsWith(":cancelInterface")) {
            if (car == null || !f[0].equals(s(car, "uid"))) {
                return fail("没有该认证车辆");
            }
            car.remove("uid");
            return ok("解除绑定成功");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : objs("cars", o -> f[0].equals(s(o, "uid")))) {
            JsonObject v = pick(c, "vin,series,carNum"), sr = find("series", "code", s(c, "series"));
            v.addProperty("seriesName", s(sr, "name"));
            v.addProperty("img", "/img/s_" + s(c, "series") + ".png");
            v.addProperty("owner", s(u, "realName", "").isEmpty() ? s(u, "userName") : s(u, "realName"));
            v.addProperty("mobile", s(u, "mobile"));
            v.addProperty("saleOutlet", s(outlet(s(c, "outletId")), "name"));
            list.add(v);
        }
        JsonObject o = list.size() == 0 ? fail("您还没有认证车辆") : ok("成功");
        o.addProperty("status", list.size() == 0 ? "0" : "1");
        o.add("list", list);
        return o;
    }

    static JsonObject dealerLogin(Req r) {
        String name = r.p("userName", r.p("username", r.p("loginName", null))), pwd = r.p("password", r.p("pwd", null));
        String[] f = name == null ? ucInput(r, 2) : null;
        if (f != null) {
            name = f[0];
            pwd = f[1];
        }
        JsonObject st = staff(name);
        if (st == null || !s(st, "password").equals(pwd)) {
            return fail(name == null ? "提交的信息不完整" : "用户名或密码错误");
        }
        JsonObject info = pick(st, "groupId,userName,roles");
        info.addProperty("groupName", s(outlet(s(st, "groupId")), "name"));
        info.addProperty("organize", s(data, "org"));
        info.addProperty("userToken", newToken("staff:" + name));
        JsonObject o = ok("登录成功");
        o.add("info", info);
        return o;
    }

    // ---------------------------------------------------------------- rescue

    static JsonObject rescueView(JsonObject o) {
        JsonObject v = pick(o, "id,serialNum,address,lat,lng,createDate,serviceStatus,status,isDispatch,outlet,closeDownMsg");
        JsonObject c = pick(o, "name,carnum,uid");
        c.add("mobile", num(s(o, "mobile")));
        v.add("client", c);
        v.addProperty("outlet", s(outlet(s(o, "outletId")), "name"));
        v.addProperty("serialNum", s(o, "serialNum", "JY" + String.format("%06d", n(o, "id"))));
        v.addProperty("closeDownMsg", s(o, "closeDownMsg", ""));
        v.addProperty("isAllowComment", o.has("comment") ? 0 : 1);
        return v;
    }

    static JsonObject addRescue(Req r) {
        JsonObject bad = need(r, "lat", "lng", "outletId", "mobile", "uid");
        if (bad != null) {
            return bad;
        } else if (outlet(r.p("outletId")) == null) {
            return fail("服务站不存在");
        } else if (!digits(r.p("mobile"))) {
            return fail("error: mobile");
        }
        JsonObject u = user(r.p("uid")), o = new JsonObject();
        int id = nextId("rescues");
        o.addProperty("id", id);
        o.addProperty("uid", r.i("uid", 0));
        o.addProperty("outletId", r.i("outletId", 0));
        o.addProperty("serialNum", serial("JY", id));
        o.addProperty("lat", r.d("lat"));
        o.addProperty("lng", r.d("lng"));
        o.addProperty("address", r.p("address", ""));
        o.addProperty("createDate", System.currentTimeMillis());
        o.addProperty("serviceStatus", 0);
        o.addProperty("status", 1);
        o.addProperty("isDispatch", 1);
        o.addProperty("name", s(u, "realName", "").isEmpty() ? r.p("username", "") : s(u, "realName"));
        o.addProperty("mobile", r.p("mobile"));
        o.addProperty("carnum", r.p("carnum", ""));
        col("rescues").add(o);
        return ok("求助信息已发送给" + s(outlet(r.p("outletId")), "name"));
    }

    static JsonObject rescueDetail(Req r) {
        JsonObject bad = need(r, "id");
        JsonObject o = find("rescues", "id", r.p("id")), st = staff(r.p("userName"));
        if (bad != null) {
            return bad;
        } else if (o == null || (r.p("uid", null) != null && !r.p("uid").equals(s(o, "uid")))
                || (st != null && n(st, "groupId") != n(o, "outletId"))) {
            return fail("救援单不存在");
        }
        JsonObject res = ok("成功");
        res.add("info", rescueView(o));
        return res;
    }

    static JsonObject rescueUpdate(Req r) {
        JsonObject bad = need(r, "id", "serviceStatus");
        JsonObject o = find("rescues", "id", r.p("id"));
        if (bad != null || o == null) {
            return bad != null ? bad : fail("救援单不存在");
        } else if (n(o, "serviceStatus") == 3) {
            return fail("该救援单已结案");
        }
        o.addProperty("serviceStatus", r.i("serviceStatus", 0));
        o.addProperty("isDispatch", r.i("isDispatch", (int) n(o, "isDispatch")));
        if (r.p("closeDownMsg", null) != null) {
            o.addProperty("closeDownMsg", r.p("closeDownMsg"));
        }
        return ok(r.i("serviceStatus", 0) == 3 ? "结案成功" : "保存成功");
    }

    static JsonObject userRescues(Req r) {
        JsonObject bad = need(r, "uid");
        if (bad != null) {
            return bad;
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : desc(objs("rescues", o -> s(o, "uid").equals(r.p("uid"))), "createDate")) {
            l.add(rescueView(o));
        }
        return page(l, r, "list", true);
    }

    static JsonObject agencyRescues(Req r) {
        JsonObject bad = need(r, "userName");
        JsonObject st = staff(r.p("userName"));
        if (bad != null || st == null) {
            return bad != null ? bad : fail("用户不存在");
        }
        boolean open = r.p("filter", "all").equals("unexcute");
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : desc(objs("rescues", o -> n(o, "outletId") == n(st, "groupId")
                && (!open || (n(o, "serviceStatus") < 3 && n(o, "status") == 1))), "createDate")) {
            l.add(rescueView(o));
        }
        return page(l, r, "list", true);
    }

    /** Comment on a closed booking or rescue of the user's own. */
    static JsonObject comment(Req r, String coll) {
        JsonObject bad = need(r, "id", "uid", "comment", "stars");
        JsonObject o = find(coll, "id", r.p("id"));
        if (bad != null) {
            return bad;
        } else if (o == null || !r.p("uid").equals(s(o, "uid"))) {
            return fail("订单不存在");
        } else if (n(o, "serviceStatus") != 3 || o.has("comment")) {
            return fail(o.has("comment") ? "已经评价过了" : "结案后才能评价");
        }
        o.addProperty("comment", r.p("comment"));
        o.addProperty("stars", r.i("stars", 5));
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- bookings

    static JsonObject bookingView(JsonObject b) {
        JsonObject v = pick(b, "id,outletId,date,createDate,type,status,serviceStatus,staff,vin,carnum,remark,parts,closeDownMsg");
        v.addProperty("outlet", s(outlet(s(b, "outletId")), "name"));
        v.addProperty("serialNum", s(b, "serialNum", "YY" + String.format("%06d", n(b, "id"))));
        v.add("arriveDate", b.get("date"));
        v.addProperty("serviceName", s(b, "serviceName", ""));
        v.addProperty("userName", s(b, "serviceName", ""));
        v.addProperty("closeDownMsg", s(b, "closeDownMsg", ""));
        v.addProperty("isToStore", Math.max(1, n(b, "isToStore")));
        v.addProperty("isAllowComment", b.has("comment") ? 0 : 1);
        JsonObject c = pick(b, "uid,carnum,address,sex,userProvince,userCity");
        c.add("id", b.get("uid"));
        c.addProperty("name", s(b, "username"));
        c.add("mobile", num(s(b, "mobile")));
        v.add("client", c);
        return v;
    }

    static JsonObject commitBooking(Req r) {
        if (r.p("username", null) == null) {
            return fail("error: realname");
        } else if (!digits(r.p("mobile"))) {
            return fail("error: mobile");
        } else if (r.p("address", null) == null) {
            return fail("error: address");
        }
        JsonObject bad = need(r, "uid", "outletId", "date", "type");
        if (bad != null) {
            return bad;
        } else if (outlet(r.p("outletId")) == null || !r.p("date").matches("\\d+")) {
            return fail(outlet(r.p("outletId")) == null ? "服务站不存在" : "预约时间不正确");
        }
        JsonObject b = new JsonObject();
        int id = nextId("bookings");
        b.addProperty("id", id);
        for (String k : "uid,outletId,type,sex".split(",")) {
            b.addProperty(k, r.i(k, 0));
        }
        b.addProperty("date", Long.parseLong(r.p("date")));
        b.addProperty("createDate", System.currentTimeMillis());
        b.addProperty("status", 1);
        b.addProperty("serviceStatus", 0);
        b.addProperty("serialNum", serial("YY", id));
        for (String k : "username,mobile,address,email,remark,parts,vin,carnum,userProvince,userCity".split(",")) {
            b.addProperty(k, r.p(k, ""));
        }
        col("bookings").add(b);
        return ok("预约成功");
    }

    static JsonObject bookings(Req r) {
        JsonObject bad = need(r, "uid");
        if (bad != null) {
            return bad;
        }
        final String vin = r.p("vin", r.p("carframe", null));
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject b : desc(objs("bookings", o -> s(o, "uid").equals(r.p("uid"))
                && (vin == null || s(o, "vin", "").isEmpty() || vin.equals(s(o, "vin")) || s(o, "vin").equals(r.p("carframe")))), "id")) {
            l.add(bookingView(b));
        }
        return page(l, r, "order", true);
    }

    static JsonObject ownBooking(Req r) {
        JsonObject b = find("bookings", "id", r.p("id"));
        return b != null && s(b, "uid").equals(r.p("uid")) ? b : null;
    }

    static JsonObject bookingDetail(Req r) {
        JsonObject bad = need(r, "id", "uid"), b = ownBooking(r);
        if (bad != null || b == null) {
            return bad != null ? bad : fail("预约单不存在");
        }
        JsonObject o = ok("成功");
        o.add("info", bookingView(b));
        return o;
    }

    static JsonObject cancelBooking(Req r) {
        JsonObject bad = need(r, "id", "uid"), b = ownBooking(r);
        if (bad != null || b == null) {
            return bad != null ? bad : fail("预约单不存在");
        } else if (n(b, "status") == 0 || n(b, "serviceStatus") >= 2) {
            return fail("该预约单当前不能撤销");
        }
        b.addProperty("status", 0);
        return ok("撤销成功");
    }

    // ---------------------------------------------------------------- dealer side

    /** Bookings of the staff member's outlet in the staff member's line (fw_ = maintenance, pj_ = parts). */
    static List<JsonObject> outletBookings(JsonObject st) {
        return desc(objs("bookings", o -> n(o, "outletId") == n(st, "groupId")
                && ((n(o, "type") == 0 && hasRole(st, "fw_")) || (n(o, "type") == 1 && hasRole(st, "pj_")))), "id");
    }

    static JsonObject agencyOrders(Req r) {
        JsonObject bad = need(r, "userName");
        JsonObject st = staff(r.p("userName"));
        if (bad != null || st == null) {
            return bad != null ? bad : fail("用户不存在");
        }
        String filter = r.p("filter", "all");
        int[] counts = new int[4];
        List<JsonObject> l = new ArrayList<JsonObject>();
        String day = fmt(System.currentTimeMillis(), "yyyyMMdd");
        for (JsonObject b : outletBookings(st)) {
            int ss = (int) n(b, "serviceStatus");
            boolean open = n(b, "status") == 1;
            counts[0] += open && ss == 2 ? 1 : 0;
            counts[1] += ss == 3 ? 1 : 0;
            counts[2] += open && ss == 0 ? 1 : 0;
            counts[3] += day.equals(fmt(n(b, "date"), "yyyyMMdd")) ? 1 : 0;
            if (filter.equals("all") || (filter.equals("unexcute") && open && ss == 0)
                    || (filter.equals("own") && r.p("userName").equals(s(b, "serviceName")))) {
                l.add(bookingView(b));
            }
        }
        JsonObject o = page(l, r, "list", true), info = new JsonObject();
        String[] names = {"arrive", "closeDown", "waitfor", "todayOrder"};
        for (int i = 0; i < 4; i++) {
            info.addProperty(names[i], counts[i]);
        }
        o.add("info", info);
        return o;
    }

    static JsonObject agencyOrderDetail(Req r) {
        JsonObject bad = need(r, "id");
        JsonObject b = find("bookings", "id", r.p("id")), st = staff(r.p("userName"));
        if (bad != null || b == null || (st != null && n(st, "groupId") != n(b, "outletId"))) {
            return bad != null ? bad : fail("预约单不存在");
        }
        JsonObject o = ok("成功");
        o.addProperty("expired", 0);
        o.add("info", bookingView(b));
        return o;
    }

    static JsonObject agencyOrderSave(Req r) {
        JsonObject bad = need(r, "id");
        JsonObject b = find("bookings", "id", r.p("id"));
        if (bad != null || b == null) {
            return bad != null ? bad : fail("预约单不存在");
        } else if (n(b, "status") == 0 || n(b, "serviceStatus") == 3) {
            return fail("该预约单已结案或已撤销");
        }
        if (r.p("serviceStatus", null) != null) {
            b.addProperty("serviceStatus", r.i("serviceStatus", 3));
        } else if (r.p("isToStore", null) != null) {
            b.addProperty("isToStore", r.i("isToStore", 1));
            b.addProperty("serviceStatus", r.i("isToStore", 1) == 2 ? 2 : Math.max(1, n(b, "serviceStatus")));
        } else {
            return need(r, "isToStore");
        }
        if (r.p("closeDownMsg", null) != null) {
            b.addProperty("closeDownMsg", r.p("closeDownMsg"));
        }
        return ok("保存成功");
    }

    static JsonObject members(Req r) {
        JsonObject st = staff(r.p("userName"));
        final long group = r.i("groupId", st == null ? -1 : (int) n(st, "groupId"));
        if (group < 0) {
            return need(r, "groupId");
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : objs("staff", o -> n(o, "groupId") == group)) {
            JsonObject v = pick(m, "id,nickname");
            v.addProperty("username", s(m, "userName"));
            v.addProperty("role", s(m, "roles").contains("_mng") ? 1 : 2);
            list.add(v);
        }
        JsonObject o = ok("成功");
        o.add("list", list);
        return o;
    }

    static JsonObject distribute(Req r) {
        JsonObject bad = need(r, "ids", "toUname");
        JsonObject to = staff(r.p("toUname"));
        if (bad != null || to == null) {
            return bad != null ? bad : fail("服务人员不存在");
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (String id : r.p("ids").split(",")) {
            JsonObject b = find("bookings", "id", id.trim());
            if (id.trim().isEmpty()) {
                continue;
            } else if (b == null || n(b, "outletId") != n(to, "groupId")) {
                return fail("预约单" + id + "不存在");
            } else if (n(b, "status") == 0 || n(b, "serviceStatus") == 3) {
                return fail("所选有已结案或已撤销预约单");
            }
            l.add(b);
        }
        for (JsonObject b : l) {
            b.addProperty("staff", s(to, "nickname"));
            b.addProperty("serviceName", s(to, "userName"));
            b.addProperty("serviceStatus", Math.max(1, n(b, "serviceStatus")));
        }
        return ok("分配成功");
    }

    /** Dealer write-off of an e-voucher: state 1 ok, 0 unknown, -1 other kind, -2 expired, -3 used, -400 no right. */
    static JsonObject voucherApply(Req r) {
        JsonObject bad = need(r, "voucherCode", "type", "userName");
        if (bad != null) {
            return bad;
        }
        JsonObject st = staff(r.p("userName")), v = find("vouchers", "evnumber", r.p("voucherCode"));
        int state = st == null || !hasRole(st, "fw_") ? -400 : v == null ? 0 : !r.p("type").equals(s(v, "kind")) ? -1
                : n(v, "duration_end") < System.currentTimeMillis() ? -2 : v.has("used") ? -3 : 1;
        JsonObject o = ok(state == 1 ? "核销成功" : "核销失败");
        o.addProperty("state", state);
        if (v == null) {
            o.add("info", JsonNull.INSTANCE);
        } else {
            JsonArray info = new JsonArray();
            info.add(pick(v, "evnumber,name"));
            o.add("info", info);
        }
        if (state == 1) {
            v.addProperty("used", true);
            v.addProperty("usedBy", r.p("userName"));
        }
        return o;
    }

    // ---------------------------------------------------------------- customer service, feedback, messages

    static JsonObject questions(Req r) {
        final String type = r.p("type", null), uid = r.p("uid", null);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject q : desc(objs("questions", o -> (type == null || type.equals(s(o, "type"))) && (uid == null || uid.equals(s(o, "ownerId")))), "id")) {
            JsonObject v = pick(q, "id,ownerId,name,type,carModels,question,answer,answerUname,createDate");
            v.addProperty("department", "2");
            v.addProperty("faqStatus", q.get("answer").isJsonNull() ? "0" : "1");
            l.add(v);
        }
        return page(l, r, "list", false);
    }

    static JsonObject publish(Req r, String coll, String type) {
        JsonObject bad = need(r, "uid", "question", "type");
        if (bad != null) {
            return bad;
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", nextId(coll));
        q.addProperty("ownerId", r.i("uid", 0));
        q.addProperty("name", r.p("name", s(user(r.p("uid")), "userName", "")));
        q.addProperty("type", type);
        q.addProperty("carModels", r.p("carModels", ""));
        q.addProperty("question", r.p("question"));
        q.add("answer", JsonNull.INSTANCE);
        q.add("answerUname", JsonNull.INSTANCE);
        q.add("answerDate", JsonNull.INSTANCE);
        q.addProperty("createDate", now());
        col(coll).add(q);
        return ok("提交成功");
    }

    static JsonObject publishQuestion(Req r) {
        return publish(r, "questions", r.p("type"));
    }

    static JsonObject publishFeedback(Req r) {
        return publish(r, "feedback", "0".equals(r.p("type")) ? "意见" : "1".equals(r.p("type")) ? "投诉" : r.p("type"));
    }

    static JsonObject feedbacks(Req r) {
        JsonObject bad = need(r, "uid");
        if (bad != null) {
            return bad;
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject q : desc(objs("feedback", o -> r.p("uid").equals(s(o, "ownerId"))), "id")) {
            JsonObject v = pick(q, "id,ownerId,name,type,question,answer,answerUname,answerDate,createDate");
            v.addProperty("department", "2");
            v.addProperty("feedbackStatus", q.get("answer").isJsonNull() ? "0" : "1");
            l.add(v);
        }
        return page(l, r, "list", false);
    }

    static JsonObject messages(Req r) {
        final String uid = r.p("uid", null), uname = r.p("userName", null);
        if (uid == null && uname == null) {
            return need(r, "uid");
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject m : desc(objs("messages", o -> (uid != null && uid.equals(s(o, "toOwnerId"))) || (uname != null && uname.equals(s(o, "toUname")))), "id")) {
            JsonObject v = pick(m, "id,title,content,source,fromUser,toOwnerId,toUname,createDate");
            v.addProperty("department", "2");
            v.addProperty("class", "1");
            v.addProperty("sendType", "1");
            v.addProperty("isSuccess", "1");
            l.add(v);
        }
        return page(l, r, "list", true);
    }

    // ---------------------------------------------------------------- investigation

    static boolean answered(String paperId, String user) {
        return !objs("answers", o -> paperId.equals(s(o, "paperId")) && user.equals(s(o, "answerUser"))).isEmpty();
    }

    static JsonObject papers(Req r) {
        JsonObject bad = need(r, "answerUser");
        if (bad != null) {
            return bad;
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : objs("papers", o -> !answered(s(o, "id"), r.p("answerUser")))) {
            JsonArray series = p.getAsJsonArray("series");
            boolean seriesOk = series.size() == 0;
            for (String sr : r.all("series")) {
                seriesOk |= series.contains(new JsonPrimitive(sr));
            }
            if (seriesOk && (s(p, "province").isEmpty() || s(p, "province").equals(r.p("province")))
                    && (s(p, "city").isEmpty() || s(p, "city").equals(r.p("city")))) {
                JsonObject v = pick(p, "status,title");
                v.addProperty("id", s(p, "id"));
                list.add(v);
            }
        }
        JsonObject o = ok("成功");
        o.add("paperList", list);
        return o;
    }

    static JsonObject paper(Req r) {
        JsonObject bad = need(r, "paperId"), p = find("papers", "id", r.p("paperId"));
        if (bad != null || p == null) {
            return bad != null ? bad : fail("问卷不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement se : p.getAsJsonArray("sections")) {
            JsonObject sec = pick(se.getAsJsonObject(), "sectionId,name,description,mode");
            JsonArray qs = new JsonArray();
            for (JsonElement qe : se.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = pick(qe.getAsJsonObject(), "questionId,questionMode,question");
                JsonArray opts = new JsonArray();
                JsonArray names = qe.getAsJsonObject().getAsJsonArray("options");
                for (int i = 0; i < names.size(); i++) {
                    JsonObject op = new JsonObject();
                    op.addProperty("optionId", n(q, "questionId") * 10 + i + 1);
                    op.addProperty("name", names.get(i).getAsString());
                    op.addProperty("value", String.valueOf((char) ('A' + i)));
                    opts.add(op);
                }
                q.add("optionDataList", opts);
                qs.add(q);
            }
            sec.add("questionDataList", qs);
            list.add(sec);
        }
        JsonObject o = ok("成功");
        o.addProperty("paperId", n(p, "id"));
        o.addProperty("title", s(p, "title"));
        o.add("list", list);
        return o;
    }

    static JsonObject submitPaper(Req r) {
        JsonObject bad = need(r, "paperId", "answerUser", "answerItem"), p = find("papers", "id", r.p("paperId"));
        if (bad != null || p == null) {
            return bad != null ? bad : fail("问卷不存在");
        } else if (!s(p, "status").equals("进行中")) {
            return fail("问卷已结束");
        } else if (answered(r.p("paperId"), r.p("answerUser"))) {
            return fail("您已参与过该问卷");
        }
        String qs = p.get("sections").toString();
        JsonArray items = new JsonArray();
        for (String item : r.all("answerItem")) {
            JsonObject a = new JsonParser().parse(item).getAsJsonObject();
            if (!qs.contains("\"questionId\":" + n(a, "questionId") + ",")) {
                return fail("题目" + n(a, "questionId") + "不存在");
            }
            items.add(a);
        }
        JsonObject ans = new JsonObject();
        ans.addProperty("paperId", r.p("paperId"));
        ans.addProperty("answerUser", r.p("answerUser"));
        ans.add("items", items);
        col("answers").add(ans);
        return ok("提交成功，感谢您的参与");
    }

    // ---------------------------------------------------------------- cost records, second-hand cars

    static JsonObject costs(Req r) {
        JsonObject bad = need(r, "uid", "year", "month");
        if (bad != null) {
            return bad;
        }
        final String ym = r.i("year", 0) + "-" + r.i("month", 0);
        double month = 0, all = 0;
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : desc(objs("costs", o -> r.p("uid").equals(s(o, "uid"))), "accountingDate")) {
            double amount = c.get("amount").getAsDouble();
            all += amount;
            if (ym.equals(fmt(n(c, "accountingDate"), "yyyy-M"))) {
                month += amount;
                l.add(pick(c, "id,accountingDate,type,amount"));
            }
        }
        JsonObject o = page(l, r, "list", true);
        o.addProperty("amountMonth", String.valueOf(month));
        o.addProperty("amountAll", String.valueOf(all));
        return o;
    }

    static JsonObject addCost(Req r) {
        JsonObject bad = need(r, "uid", "type", "amount", "accountingDate");
        if (bad != null || !r.p("amount").matches("-?\\d+(\\.\\d+)?") || !r.p("accountingDate").matches("\\d+")) {
            return bad != null ? bad : fail("金额或日期不正确");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("costs"));
        c.addProperty("uid", r.i("uid", 0));
        c.addProperty("accountingDate", Long.parseLong(r.p("accountingDate")));
        c.addProperty("type", r.p("type"));
        c.addProperty("amount", Double.parseDouble(r.p("amount")));
        col("costs").add(c);
        return ok("保存成功");
    }

    static JsonObject deleteCost(Req r) {
        JsonObject bad = need(r, "uid", "id");
        if (bad != null) {
            return bad;
        }
        JsonArray a = col("costs");
        for (int i = 0; i < a.size(); i++) {
            JsonObject c = a.get(i).getAsJsonObject();
            if (s(c, "id").equals(r.p("id")) && s(c, "uid").equals(r.p("uid"))) {
                a.remove(i);
                return ok("删除成功");
            }
        }
        return fail("记录不存在");
    }

    static JsonObject shcarView(JsonObject c) {
        JsonObject v = pick(c, "ownerId,name,carModels,carBrand,price,telephone,cardPlace,life,budget,mileage,type");
        v.addProperty("id", s(c, "id"));
        v.addProperty("status", s(c, "status"));
        v.addProperty("serialnum", s(c, "serialnum", "ESC" + String.format("%06d", n(c, "id"))));
        JsonArray imgs = new JsonArray();
        if (c.has("links")) {
            imgs = c.getAsJsonArray("links").deepCopy();
        }
        for (int i = 1; i <= n(c, "imgs"); i++) {
            JsonObject l = new JsonObject();
            l.addProperty("link", "/img/shc_" + s(c, "id") + "_" + i + ".png");
            imgs.add(l);
        }
        v.add("imageUrl", imgs);
        return v;
    }

    static JsonObject shcars(Req r) {
        final String own = r.p("userId", null), type = r.p("type", null);
        if (own == null && type == null) {
            return need(r, "type");
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : desc(objs("shcars", o -> own != null ? own.equals(s(o, "ownerId")) && !s(o, "status").equals("-1")
                : type.equals(s(o, "type")) && s(o, "status").equals("1")), "id")) {
            l.add(shcarView(c));
        }
        return page(l, r, "list", true);
    }

    static JsonObject shcarDetail(Req r) {
        JsonObject bad = need(r, "id"), c = find("shcars", "id", r.p("id"));
        if (bad != null || c == null) {
            return bad != null ? bad : fail("车辆信息不存在");
        }
        JsonObject o = ok("成功");
        o.add("info", shcarView(c));
        return o;
    }

    static JsonObject shcarUpdate(Req r) {
        JsonObject bad = need(r, "id", "uid", "status"), c = find("shcars", "id", r.p("id"));
        if (bad != null || c == null || !s(c, "ownerId").equals(r.p("uid"))) {
            return bad != null ? bad : fail("车辆信息不存在");
        }
        c.addProperty("status", r.p("status"));
        return ok("操作成功");
    }

    static JsonObject shcarPublish(Req r) {
        String type = r.p("type", "0");
        JsonObject bad = need(r, "uid", "type", "brand", "models", "telephone", type.equals("1") ? "budget" : "price");
        if (bad != null) {
            return bad;
        }
        JsonObject c = new JsonObject();
        int id = nextId("shcars");
        c.addProperty("id", id);
        c.addProperty("ownerId", r.i("uid", 0));
        c.addProperty("type", type);
        c.addProperty("name", r.p("username", ""));
        c.addProperty("carBrand", r.p("brand"));
        c.addProperty("carModels", r.p("models"));
        c.addProperty("status", "1");
        c.addProperty("serialnum", serial("ESC", id));
        String[][] map = {{"life", "life"}, {"telephone", "telephone"}, {"price", "price"}, {"miles", "mileage"}, {"place", "cardPlace"}, {"budget", "budget"}};
        for (String[] k : map) {
            c.addProperty(k[1], r.p(k[0], ""));
        }
        JsonArray links = new JsonArray();
        int i = 0;
        for (String img : r.p("imgs", "").split(",")) {
            if (!img.trim().isEmpty()) {
                String path = "/upload/shc_" + id + "_" + (++i) + ".jpg";
                uploads.put(path, Base64.getMimeDecoder().decode(img.trim()));
                JsonObject l = new JsonObject();
                l.addProperty("link", path);
                links.add(l);
            }
        }
        c.add("links", links);
        col("shcars").add(c);
        return ok("发布成功");
    }

    // ---------------------------------------------------------------- weather, violations

    static JsonObject weather(Req r) throws Exception {
        JsonObject o = new JsonObject();
        if (!data.getAsJsonArray("apiKeys").contains(new JsonPrimitive(String.valueOf(r.h.get("apikey"))))) {
            o.addProperty("errNum", 300202);
            o.addProperty("errMsg", "Missing apikey");
            return o;
        }
        String name = r.p("cityname", "");
        while (name.contains("%")) {
            name = dec(name);
        }
        JsonObject all = data.getAsJsonObject("weather"), city = null;
        for (String k : all.keySet()) {
            if (name.replaceAll("市$", "").equals(k) || all.getAsJsonObject(k).get("code").getAsString().equals(r.p("cityid"))) {
                city = all.getAsJsonObject(k);
                name = k;
            }
        }
        o.addProperty("errNum", city == null ? -1 : 0);
        o.addProperty("errMsg", city == null ? "城市不存在" : "success");
        if (city == null) {
            return o;
        }
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        JsonObject ret = new JsonObject();
        ret.addProperty("city", name);
        ret.addProperty("cityid", s(city, "code"));
        JsonArray forecast = new JsonArray();
        JsonArray days = city.getAsJsonArray("days");
        for (int i = 0; i < days.size(); i++) {
            JsonArray d = days.get(i).getAsJsonArray();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            JsonObject day = new JsonObject();
            day.addProperty("date", fmt(c.getTimeInMillis(), "yyyy-MM-dd"));
            day.addProperty("week", week[c.get(Calendar.DAY_OF_WEEK) - 1]);
            day.addProperty("fengxiang", d.get(3).getAsString());
            day.addProperty("hightemp", d.get(1).getAsString() + "℃");
            day.addProperty("lowtemp", d.get(2).getAsString() + "℃");
            day.addProperty("type", d.get(0).getAsString());
            if (i == 0) {
                ret.add("today", day);
            } else {
                forecast.add(day);
            }
        }
        ret.add("forecast", forecast);
        o.add("retData", ret);
        return o;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static JsonObject violations(Req r) throws Exception {
        JsonObject bad = need(r, "car_info", "sign", "timestamp", "app_id");
        if (bad != null) {
            return bad;
        }
        JsonElement key = data.getAsJsonObject("apps").get(r.p("app_id"));
        if (key == null || !md5(r.p("app_id") + r.p("car_info") + r.p("timestamp") + key.getAsString()).equalsIgnoreCase(r.p("sign"))) {
            return fail("签名验证失败");
        }
        Map<String, String> car = new HashMap<String, String>();
        for (String kv : r.p("car_info").replaceAll("^\\{|\\}$", "").split("&")) {
            int e = kv.indexOf('=');
            car.put(kv.substring(0, Math.max(0, e)), kv.substring(e + 1));
        }
        String plate = String.valueOf(car.get("hphm"));
        JsonObject known = find("cars", "carNum", plate);
        if (known != null && (String.valueOf(car.get("classno")).isEmpty() || !s(known, "vin").toUpperCase().endsWith(car.get("classno").toUpperCase())
                || String.valueOf(car.get("engineno")).isEmpty() || !s(known, "engineno").toUpperCase().endsWith(car.get("engineno").toUpperCase()))) {
            return fail("车架号或发动机号不正确");
        }
        JsonArray h = data.getAsJsonObject("violations").getAsJsonArray(plate);
        JsonObject o = ok(h == null ? "暂无违章记录" : "查询成功");
        if (h != null) {
            o.add("historys", h);
        }
        return o;
    }

    // ---------------------------------------------------------------- SOAP

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String unesc(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>";
    }

    static String soap(Req r, String service) {
        String in = tag(r.body, "inputParam"), vin = tag(r.body, "vin"), begin = tag(r.body, "beginDate");
        if (service.equals("JACInfoService") && in != null) {
            return envelope("<SendLeadsResponse xmlns=\"http://tempuri.org/\"><SendLeadsResult>" + esc(leads(unesc(in).trim()).toString())
                    + "</SendLeadsResult></SendLeadsResponse>");
        } else if (service.equals("JACRepairService") && vin != null && begin != null) {
            return envelope("<getVehicleRepairOrderResponse xmlns=\"http://tempuri.org/\"><getVehicleRepairOrderReturn>"
                    + esc(repairs(vin.trim(), begin.trim())) + "</getVehicleRepairOrderReturn></getVehicleRepairOrderResponse>");
        }
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>无法识别的请求</faultstring></s:Fault>");
    }

    static JsonObject leads(String json) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", "0");
        JsonObject in;
        try {
            in = new JsonParser().parse(json.replaceAll(",(\\s*[}\\]])", "$1")).getAsJsonObject();
        } catch (Exception e) {
            o.addProperty("Message", "数据格式错误");
            return o;
        }
        JsonArray list = in.getAsJsonArray("RequestObjectList");
        String msg = !s(data, "leadsKey").equals(s(in, "Key")) ? "Key无效" : list == null || list.size() == 0 ? "没有线索数据" : null;
        for (int i = 0; msg == null && i < list.size(); i++) {
            JsonObject l = list.get(i).getAsJsonObject();
            msg = s(l, "CUSTOMER_NAME", "").isEmpty() ? "客户姓名不能为空" : !digits(s(l, "MOBILE")) ? "手机号码不正确"
                    : find("outlets", "qka5Code", s(l, "FK_DEALER_ID")) == null ? "经销商不存在" : null;
        }
        if (msg != null) {
            o.addProperty("Message", msg);
            return o;
        }
        for (JsonElement l : list) {
            col("leads").add(l);
        }
        o.addProperty("Success", "1");
        o.addProperty("Message", "成功提交" + list.size() + "条线索");
        return o;
    }

    static String repairs(String vin, String begin) {
        String[] d = begin.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (JsonObject o : desc(objs("repairs", x -> vin.length() >= 6 && s(x, "vin").endsWith(vin) && n(x, "time") >= c.getTimeInMillis()), "time")) {
            rows.append("<Entry><REPAIR_NO>").append(s(o, "no")).append("</REPAIR_NO><REPAIR_TIME>").append(fmt(n(o, "time"), "yyyy-MM-dd"))
                    .append("</REPAIR_TIME><REPAIR_TYPE>").append(s(o, "type")).append("</REPAIR_TYPE><DEALER_CODE>").append(s(o, "dealerCode"))
                    .append("</DEALER_CODE><DEALER_NAME>").append(s(o, "dealerName")).append("</DEALER_NAME><REPAIR_AMOUNT>")
                    .append(s(o, "amount")).append("</REPAIR_AMOUNT></Entry>");
            count++;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT><RESULT>" + (count > 0 ? 1 : 0) + "</RESULT><MESSAGE>"
                + (count > 0 ? "共" + count + "条维修记录" : "没有维修记录") + "</MESSAGE><BillHeader><VIN>" + vin + "</VIN><BEGIN_DATE>" + begin
                + "</BEGIN_DATE></BillHeader><BillBody>" + rows + "</BillBody></ROOT>";
    }

    // ---------------------------------------------------------------- web pages, images, PDF

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String web(Req r, String name) {
        if (name.equals("com_info_news_detail")) {
            JsonObject a = find("articles", "id", r.p("archiveId"));
            return a == null ? null : html(s(a, "title"), "<p>" + s(a, "date", "") + "</p>" + s(a, "content", ""));
        } else if (name.equals("car_detail") || name.equals("car_spec")) {
            JsonObject[] sm = model(r.p("code", ""));
            if (sm == null) {
                return null;
            }
            StringBuilder b = new StringBuilder("<p>" + s(sm[0], "seriesDescription") + "，指导价" + s(sm[1], "prize") + "</p>");
            if (name.equals("car_spec")) {
                b.append("<table><tr><td>车型代码</td><td>").append(s(sm[1], "lmsCode")).append("</td></tr>");
                for (Map.Entry<String, JsonElement> e : sm[0].getAsJsonObject("spec").entrySet()) {
                    b.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue().getAsString()).append("</td></tr>");
                }
                b.append("</table>");
            } else {
                for (int i = 1; i <= sm[1].getAsJsonArray("gallery").size(); i++) {
                    b.append("<img width=\"100%\" src=\"/img/g_").append(s(sm[1], "code")).append("_").append(i).append(".png\">");
                }
            }
            return html(s(sm[1], "name"), b.toString());
        }
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s(page, "b"));
        if (page.has("user")) {
            String cookie = String.valueOf(r.h.get("cookie")).replaceAll(".*ZSgO_2132_appauth=([^;]*).*", "$1");
            JsonObject u = cookie.isEmpty() ? null : user(cookies.get(cookie));
            b.append(u == null ? "<p>您尚未登录</p>" : "<p>" + s(u, "userName") + "，您好！当前积分：" + s(u, "extcredits2") + "</p>");
            b.append(r.p("tenantId", null) == null ? "" : "<p>客服组：" + esc(r.p("tenantId")) + "</p>");
        }
        if (page.has("cat")) {
            b.append("<ul>");
            for (JsonObject a : objs("articles", o -> s(page, "cat").equals(s(o, "cat")))) {
                b.append("<li><a href=\"/web/com_info_news_detail?archiveId=").append(s(a, "id")).append("\">").append(s(a, "title")).append("</a></li>");
            }
            b.append("</ul>");
        }
        return html(s(page, "t"), b.toString());
    }

    /** A small solid PNG whose colour follows the path, so different pictures tell apart. */
    static byte[] png(String path) throws Exception {
        int w = 160, h = 100, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        raw.writeTo(d);
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        ihdr.write(int4(w));
        ihdr.write(int4(h));
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(b);
        out.write(int4(b.length));
        out.write(t);
        out.write(b);
        out.write(int4(crc.getValue()));
    }

    static byte[] int4(long v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** A one-page PDF naming the manual whose link was asked for. */
    static byte[] pdf(String path) {
        JsonObject a = find("articles", "link", path);
        if (a == null) {
            return null;
        }
        String text = "BT /F1 16 Tf 60 760 Td (JAC manual " + path.substring(5) + " no." + s(a, "id") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
