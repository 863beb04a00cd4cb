/*
 * An in-memory HTTP server that the route classes fill through on and signed; handle sends
 * downloads, pages and event reports first, then dispatches the path's last part to a route.
 * Routes, userPage and event run under the instance lock, as do the test hooks, so shared maps
 * change one request at a time. Orders, tokens, balances and reports last only as long as the
 * instance, and stop ends both the listener and its thread pool.
 */
package server;

// Stand-in for the SDK's server (the game's sign-in and billing server, which can't be had here):
// a plain HTTP server on 127.0.0.1 with in-memory state, for tests and the example game.
// This file: routing, sign, JSON, event reports, pages, downloads and the test hooks.
// The API routes are grouped by area in UserRoutes, AppRoutes and PayRoutes.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    interface Route { // the data of a success, or throws Fail
        Object answer(Map<String, String> p);
    }

    static class Fail extends RuntimeException { // answered as {"code", "msg", "data": null, "err_data", "wx"}
        final int code;
        final Object errData;
        String wx;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object errData) {
            super(msg);
            this.code = code;
            this.errData = errData;
        }
    }

    static class User {
        String account, pwd, userId, type = "LOGIN_USER";
        String alias = "", phone = "", realname = "", wxInfo = "", gameData = "";
        long regTime = System.currentTimeMillis() / 1000;
        int logins, adult;
    }

    final String appId, appKey;
    final SecureRandom random = new SecureRandom();
    private final String realKey = hex(16), sysKey = hex(16);
    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Set<String>> signed = new HashMap<>(); // route -> params left out of its sign

    final Map<String, User> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();           // token -> account
    final Map<String, String> codes = new HashMap<>();            // phone -> verification code
    final Set<String> needPhone = new HashSet<>();
    final Map<String, BigDecimal> balances = new HashMap<>();     // account -> platform coins (1 yuan = 10 coins)
    final Map<String, JSONObject> orders = new LinkedHashMap<>(); // ORDER_NO -> order
    final Map<String, String> gameConfig = new HashMap<>(), props = new HashMap<>();
    final Set<String> usedProps = new HashSet<>();                // prop codes redeemed already
    final List<String> events = new ArrayList<>(), reports = new ArrayList<>();
    final Map<String, byte[]> apks = new HashMap<>();
    JSONArray notices = new JSONArray(), ranking = new JSONArray(), rollMsg = new JSONArray();
    JSONObject version, config;
    String wxAppId; // the game's WeChat app id: "wx" + its app id until a test sets one
    int nextUserId = 10001, nextOrder = 1;

    private SdkServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        wxAppId = "wx" + appId;
    }

    public static SdkServer start(String appId, String appKey) {
        return start(appId, appKey, 0);
    }

    public static SdkServer start(String appId, String appKey, int port) {
        SdkServer s = new SdkServer(appId, appKey);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.config = s.defaultConfig();
        UserRoutes.register(s);
        AppRoutes.register(s);
        PayRoutes.register(s);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public synchronized boolean markPaid(String outTradeNo) { // the latest unpaid order of the game's order number
        JSONObject order = PayRoutes.byOutTradeNo(this, outTradeNo);
        if (order == null || order.getIntValue("status") == 1)
            return false;
        order.put("status", 1);
        return true;
    }

    public synchronized void setVersion(int updateType, String versionName, int versionCode, String updateUrl, String updateInfo,
                                        int noticeMode) { // offered to a game whose version_code is below versionCode
        version = obj("update_type", updateType, "version_name", versionName, "version_code", versionCode,
                "update_url", updateUrl, "update_info", updateInfo, "notice_mode", noticeMode);
    }

    public synchronized void setNotices(List<?> list) { notices = copy(list); }

    public synchronized void setRanking(List<?> list) { ranking = copy(list); }

    public synchronized void setRollMsg(List<?> list) { rollMsg = copy(list); }

    public synchronized void setWxAppId(String id) { wxAppId = id == null ? "" : id; }

    public synchronized void setBalance(String account, int coins) { balances.put(account, new BigDecimal(coins)); }

    public synchronized int coins(String account) { return balance(account).intValue(); }

    public synchronized void putProp(String key, String value) { props.put(key, value); }

    public synchronized void requirePhone(String account) { needPhone.add(account); }

    public synchronized List<String> events() { // bodies of the accepted 2.0 and 3.0 event reports
        return new ArrayList<>(events);
    }

    public synchronized List<String> reports() { // adReport / gameReport params but the token, plus api, account
        return new ArrayList<>(reports);
    }

    public synchronized JSONObject config() { // served by getSdkConfig (and its ad flags by getAdConfig); a test may change it in place
        return config;
    }

    public synchronized void setApk(String name, byte[] bytes) { apks.put(name, bytes); }

    JSONObject defaultConfig() {
        String page = baseUrl + "/page/";
        return obj("pay_type", list("PAY_PC", "PAY_ALIPAY", "PAY_WEIXIN"), "login_type1", list("LOGIN_USER", "LOGIN_WEIXIN"),
                "login_type2", list(), "agreement_url", page + "agreement", "privacy_url", page + "privacy",
                "children_url", page + "children", "kefu_menu_url", page + "kefu", "web_pay_url", "", "share_app_id", "",
                "activate_report_proportion", 0, "reg_report_proportion", 0, "pay_report_proportion", 0,
                "since_return_period", 30, "is_bind_phone_prompt", 1, "bind_phone_days", 3,
                "is_roll_msg", 1, "is_show_service", 1, "ad_ids", obj(), "is_ad_report", 1, "hide_role_info", 0,
                "links", list(obj("key", "USER_CENTER", "url", page + "user")),
                "kefu", obj("phone", "400-000-0000", "qq", "10000", "wx", "aw_kefu", "time", "9:00-18:00"),
                "dc", obj("is_report_to_dc_v2", 1, "is_report_to_dc_v3", 1,
                        "alias", "game" + appId, "key", XXTeaUtil.encryptToBase64String(realKey, appKey),
                        "awsdk_alias", "awsdk", "awsdk_key", XXTeaUtil.encryptToBase64String(sysKey, appKey),
                        "v2_url", baseUrl, "v3_url", baseUrl + "/api/v3/event"));
    }

    // ---------------------------------------------------------------- routing

    void on(String name, Route r) {
        routes.put(name, r);
    }

    void signed(String name, Route r, String... unsigned) { // params carry a sign over all others but these
        routes.put(name, r);
        signed.put(name, new HashSet<>(Arrays.asList(unsigned)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), body = new String(readAll(ex.getRequestBody()), UTF_8);
            // The lookup uses the path without its slash; the prefix checks below come first, so a
            // route can never shadow /download/ or /page/.
            Route r = routes.get(path.substring(1));
            if (path.startsWith("/download/")) {
                download(ex, path.substring(10));
            } else if (path.startsWith("/page/")) {
                String text = path.equals("/page/user") ? userPage(form(ex.getRequestURI().getRawQuery())) : "";
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + path.substring(6) + "</title></head><body><h1>" + path.substring(6) + "</h1>" + text + "</body></html>").getBytes(UTF_8));
            } else if (path.equals("/api/v1/event") || path.equals("/api/v3/event")) {
                boolean ok = event(ex.getRequestHeaders().getFirst("Authorization"), body);
                send(ex, ok ? 200 : 401, JSON_TYPE, json(result(ok ? 200 : 401, ok ? "success" : "签名错误", null)));
            } else if (r == null) {
                send(ex, 404, JSON_TYPE, json(result(404, "not found: " + path, null)));
            } else {
                send(ex, 200, JSON_TYPE, answer(path.substring(1), r, form(body)));
            }
        } finally {
            ex.close();
        }
    }

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private synchronized byte[] answer(String name, Route r, Map<String, String> p) {
        try {
            // app_id is checked only when sent; a request without it passes this step.
            if (p.containsKey("app_id") && !appId.equals(p.get("app_id")))
                throw new Fail(400, "应用不存在");
            if (signed.containsKey(name) && !signOk(p, signed.get(name)))
                throw new Fail(403, "签名错误");
            return json(result(200, "success", r.answer(p)));
        } catch (Fail f) {
            JSONObject res = result(f.code, f.getMessage(), null);
            if (f.errData != null)
                res.put("err_data", f.errData);
            if (f.wx != null)
                res.put("wx", f.wx);
            return json(res);
        }
    }

    // the user centre: what the server holds for the token's account, or user()'s login-expired message
    private synchronized String userPage(Map<String, String> p) {
        try {
            User u = user(p);
            return "<p>账号：" + u.account + "</p><p>昵称：" + u.alias + "</p><p>手机："
                    + (u.phone.isEmpty() ? "未绑定" : "已绑定") + "</p><p>实名：" + (u.realname.isEmpty() ? "未认证" : "已认证")
                    + "</p><p>平台币：" + balance(u.account).toPlainString() + "</p>";
        } catch (Fail f) {
            return "<p>" + f.getMessage() + "</p>";
        }
    }

    // md5(k=v&... + appKey), the params in key order, or in a new HashMap's order (as a few calls sign)
    private boolean signOk(Map<String, String> p, Set<String> unsigned) {
        // Both maps hold the same entries; only their iteration order differs. Example: params
        // b=2, a=1 give "a=1&b=2" + appKey from the TreeMap.
        Map<String, String> sorted = new TreeMap<>(), hashed = new HashMap<>();
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("sign") && !unsigned.contains(e.getKey())) {
                sorted.put(e.getKey(), e.getValue());
                hashed.put(e.getKey(), e.getValue());
            }
        String sign = p.get("sign");
        return sign != null && (sign.equals(md5(join(sorted) + appKey)) || sign.equals(md5(join(hashed) + appKey)));
    }

    // Authorization = Base64(prefix + md5(prefix + body + "_" + key)), prefix = alias_seconds_, key served for alias
    private synchronized boolean event(String auth, String body) {
        String s;
        try {
            s = new String(Base64.getMimeDecoder().decode(auth), UTF_8);
        } catch (RuntimeException e) {
            return false;
        }
        // The last 32 characters are the md5 hex. For a decoded "a_b_5_" followed by 32 hex, the
        // prefix is "a_b_5_" and the alias below is "a_b", cut at the underscore before the
        // trailing one.
        String prefix = s.length() > 33 ? s.substring(0, s.length() - 32) : "";
        if (!prefix.matches("(.+)_\\d+_"))
            return false;
        String alias = prefix.substring(0, prefix.lastIndexOf('_', prefix.length() - 2));
        JSONObject dc = config == null ? null : config.getJSONObject("dc");
        String key = dc == null ? null : alias.equals(dc.getString("alias")) ? dc.getString("key")
                : alias.equals(dc.getString("awsdk_alias")) ? dc.getString("awsdk_key") : null;
        if (key == null || !s.endsWith(md5(prefix + body + "_" + XXTeaUtil.decryptBase64StringToString(key, appKey))))
            return false;
        events.add(body);
        return true;
    }

    // GET /download/<name>: the whole apk, or with "Range: bytes=N-[M]" that part as 206
    private void download(HttpExchange ex, String name) throws IOException {
        byte[] apk;
        synchronized (this) {
            apk = apks.get(name);
        }
        if (apk == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        int from = 0, to = apk.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            // "bytes=100-" serves from 100 to the end; "bytes=-5" leaves an empty first part,
            // fails to parse and, with from set past the end, answers 416.
            String[] ft = range.replace("bytes=", "").split("-", -1);
            try {
                from = Integer.parseInt(ft[0].trim());
                if (ft.length > 1 && !ft[1].trim().isEmpty())
                    to = Math.min(to, Integer.parseInt(ft[1].trim()));
            } catch (NumberFormatException e) {
                from = apk.length;
            }
            ex.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + apk.length
                    : "bytes " + from + "-" + to + "/" + apk.length);
        }
        send(ex, range == null ? 200 : from > to ? 416 : 206, "application/vnd.android.package-archive",
                from > to ? new byte[0] : Arrays.copyOfRange(apk, from, to + 1));
    }

    // ---------------------------------------------------------------- helpers for the routes

    User user(Map<String, String> p) { // the token's user; 401 when the token is unknown or empty
        String account = tokens.get(str(p, "token"));
        if (account == null)
            throw new Fail(401, "登录已过期");
        return users.get(account);
    }

    JSONObject login(User u) { // a fresh token; is_new 1 on the account's first login
        String token = hex(32);
        tokens.put(token, u.account);
        JSONObject data = loginData(u, token);
        // Post-increment: the first login reads 0, so is_new is 1 only then.
        data.put("is_new", u.logins++ == 0 ? 1 : 0);
        return data;
    }

    JSONObject loginData(User u, String token) {
        return obj("account", u.account, "token", token, "type", u.type, "user_id", u.userId, "alias", u.alias,
                "phone", u.phone, "is_bind_mobile", u.phone.isEmpty() ? 0 : 1, "new_game_user_regtime", u.regTime,
                "is_new", 0, "is_auth", u.realname.isEmpty() ? 0 : 1, "is_adult", u.adult);
    }

    BigDecimal balance(String account) {
        return balances.containsKey(account) ? balances.get(account) : BigDecimal.ZERO;
    }

    String hex(int len) {
        // An md5 hex has 32 characters, so len above 32 fails in substring.
        return md5(String.valueOf(random.nextLong())).substring(0, len);
    }

    static String need(Map<String, String> p, String key, String msg) { // not empty, or 400 msg
        String v = str(p, key);
        if (v.isEmpty())
            throw new Fail(400, msg);
        return v;
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray list(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    static JSONArray copy(List<?> list) {
        return list == null ? new JSONArray() : (JSONArray) JSON.toJSON(list);
    }

    static JSONObject result(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet())
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return sb.toString();
    }

    private static Map<String, String> form(String s) throws IOException { // in the order received
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair that starts with "=" is dropped; a pair without "=" keeps its key with an
            // empty value.
            if (eq != 0)
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] json(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the exchange there is no body, so an empty array sends none.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
