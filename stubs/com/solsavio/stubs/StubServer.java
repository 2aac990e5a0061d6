package com.solsavio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the SDK's own server (every DOMAIN* host of solsavio_domain_config.properties):
 * a plain in-process HTTP server on 127.0.0.1:18080 answering the requests of
 * shared/inventory/endpoints.md with the reply fields the SDK reads. Accounts, sessions, phone
 * codes, orders, gift codes and messages live in memory; signs are not checked. Replies carry
 * Content-Length and no Content-Encoding (GRHttpUtilitySDK reads only the first line otherwise).
 */
public class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The code every phone-code request "sends". */
    public static final String PHONE_CODE = "123456";
    /** Seeded account, present after start() and reset(). */
    public static final String DEMO_USER = "demo01", DEMO_PWD = "123456";

    /** 1x1 PNG served as gift icon. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** Gifts: hd, name, content, is_bp. */
    private static final String[][] GIFTS = {{"101", "新手礼包", "金币x1000", "0"},
            {"102", "绑定手机礼包", "钻石x100", "1"}};
    /** Notices: id, title, HTML content. */
    private static final String[][] NOTICES = {{"1", "欢迎来到游戏", "<p>欢迎！祝您游戏愉快。</p>"},
            {"2", "维护公告", "<p>本周三 6:00-8:00 停服维护。</p>"}};

    private static StubServer instance;

    private final HttpServer server;
    private final String privateKey;
    private final Random random = new Random();
    private int seq;

    private String loginMode;
    private int updateState;
    private int registerProtocolState;
    private String tokenRefusal;
    private int bindPhoneGiftRule;
    private boolean down;
    private final List<Object[]> requests = new ArrayList<>();
    private String payResult, refusalMsg, discount, orderExt, submitMsg;
    private int hideAlipay, hideWx, refusalPopup;
    private Integer submitRet;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Integer> channelUsers = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final LinkedList<String> history = new LinkedList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> claims = new HashMap<>();
    private final Map<String, Integer> giftsLeft = new HashMap<>();
    private final Set<String> reads = new HashSet<>();

    private static class Account {
        String uname, pwd, phone, fcm = "0";
        int uid;
    }

    private static class Session {
        String uname, phone, code;
        boolean login, checked;
    }

    private static class Order {
        String id, money;
        boolean paid;
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    private StubServer() throws IOException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            privateKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        } catch (Exception e) {
            throw new IOException(e);
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** Reply of state.php do=login: "1" platform login (default), e.g. "0" third-party, "-1" failure. */
    public synchronized void setLoginMode(String mode) {
        loginMode = mode;
    }

    /** version_update.php state: 0 none (default), 1 optional, 2 download, 3 forced; -1 no reply (404). */
    public synchronized void setUpdateState(int state) {
        updateState = state;
    }

    /** getRegisterProtocolState state: 1 the agreement must be read before registering, 0 not (default). */
    public synchronized void setRegisterProtocolState(int state) {
        registerProtocolState = state;
    }

    /** While set, every token check answers ret 0 with this message; null (default) checks normally. */
    public synchronized void setTokenRefusal(String msg) {
        tokenRefusal = msg;
    }

    /** While set, every request is recorded and answered 404, as by a server that fails; off by default. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    /** Binds a phone to an account, as a finished bind_phone does. */
    public synchronized void bindPhone(String uname, String phone) {
        accounts.get(uname).phone = phone;
    }

    /** data.state of getGameBindPhoneGiftRule: 0 off (default), 1 on. */
    public synchronized void setBindPhoneGiftRule(int state) {
        bindPhoneGiftRule = state;
    }

    /** The parameters of each request received on path (with do=doValue when not null), oldest first. */
    public synchronized List<Map<String, String>> requests(String path, String doValue) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Object[] r : requests) {
            @SuppressWarnings("unchecked")
            Map<String, String> p = (Map<String, String>) r[1];
            if (r[0].equals(path) && (doValue == null || doValue.equals(p.get("do")))) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Reply of state.php do=pay: result ("1" the SDK's own pay dialogs, else the pay plugin; null:
     * "1" for platform login, the default) and payinfo's hide_alipay / hide_wx (isalipay is 0 when
     * Alipay is hidden).
     */
    public synchronized void setPayMode(String result, int hideAlipay, int hideWx) {
        payResult = result;
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
    }

    /** getOrderID refuses orders with ret "0", this popup flag and msg; a null msg accepts them. */
    public synchronized void refuseOrders(int popup, String msg) {
        refusalPopup = popup;
        refusalMsg = msg;
    }

    /** Discount and ext of the order replies (defaults: "" and the game's own ext). */
    public synchronized void setOrderOffer(String discount, String ext) {
        this.discount = discount;
        orderExt = ext;
    }

    /** Pay submissions (wap_xw, sdk_heepay_alipay) answer this ret and msg; a null ret answers normally. */
    public synchronized void setSubmitReply(Integer ret, String msg) {
        submitRet = ret;
        submitMsg = msg;
    }

    /** Marks an order paid; get_order_state answers unpaid until then. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) {
            o.paid = true;
        }
    }

    /** Form values of the latest request to path (e.g. "/getUserInfo.php"), or null if none came. */
    public synchronized Map<String, String> lastRequest(String path) {
        List<Map<String, String>> list = requests(path, null);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Puts an existing account at the top of the login history, as an earlier login does. */
    public synchronized void remember(String uname) {
        if (accounts.containsKey(uname)) {
            history.remove(uname);
            history.addFirst(uname);
        }
    }

    /** Sets how many codes of a gift (hd) are left; 100 each after reset(). */
    public synchronized void setGiftsLeft(String hd, int left) {
        giftsLeft.put(hd, left);
    }

    /** Clears all data and settings back to the defaults (only the demo account is left). */
    public synchronized void reset() {
        loginMode = "1";
        updateState = 0;
        registerProtocolState = 0;
        tokenRefusal = null;
        bindPhoneGiftRule = 0;
        down = false;
        requests.clear();
        setPayMode(null, 0, 0);
        refuseOrders(0, null);
        setOrderOffer("", null);
        setSubmitReply(null, null);
        accounts.clear();
        channelUsers.clear();
        sessions.clear();
        history.clear();
        orders.clear();
        claims.clear();
        giftsLeft.clear();
        reads.clear();
        addAccount(DEMO_USER, DEMO_PWD);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.equals("/img/gift.png")) {
                body = PNG;
                type = "image/png";
            } else if (path.equals("/download/demo.apk")) {
                body = "stand-in apk".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                String s = answer(path, p);
                if (s == null) {
                    status = 404;
                    s = "not found";
                } else if (s.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                } else if (s.startsWith("{")) {
                    type = "application/json; charset=utf-8";
                }
                body = s.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Form values; the SDK URL-encodes only some of them, so undecodable ones stay raw. */
    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            p.putIfAbsent(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private synchronized String answer(String path, Map<String, String> p) throws JSONException {
        String d = nz(p.get("do"));
        requests.add(new Object[]{path, p});
        if (down) return null;
        switch (path) {
            case "/user/state.php":
                if (d.equals("login")) return loginMode;
                if (d.equals("pay")) return json("result", payResult != null ? payResult
                        : "1".equals(p.get("login_flag")) ? "1" : "0", "ratio", 100, "isalipay", 1 - hideAlipay,
                        "alipay_way", 0, "payinfo", obj("hide_alipay", hideAlipay, "hide_wx", hideWx, "hide_union_pay", 1));
                return "-1";
            case "/user/getToken/index.php":
                return token(p);
            case "/user/sdk_passport.php":
                return passport(d, p);
            case "/pay/sdk/getOrderID.php":
                return order(p);
            case "/pay/sdk/index.php":
                return d.equals("gameInfo") ? json("ret", 1) : paySubmit(d, p);
            case "/api/get_order_state.php":
                Order o = orders.get(nz(p.get("orderid")));
                if (o == null) return json("ret", 0, "state", 0, "msg", "订单不存在");
                return json("ret", 1, "state", o.paid ? 1 : 0, "msg", o.paid ? "" : "订单尚未支付");
            case "/api/kf.php":
                return json("ret", 1, "phonenum", "400-000-0000", "contact_url", BASE + "/kf.html",
                        "qq_url", BASE + "/kf.html", "state", 0);
            case "/user/version_update.php":
                if (updateState < 0) return null;
                return json("state", updateState, "message", updateState == 0 ? "" : "发现新版本，是否更新？",
                        "url", updateState == 0 ? "" : BASE + "/download/demo.apk",
                        "game_name", "demo", "game_version", "1.0.1");
            case "/getUserInfo.php":
            case "/event.php":
            case "/tongji.php":
                return "1";
            case "/user_protocol.php":
                String[] titles = {"服务协议", "用户协议", "隐私政策"};
                int t = "1".equals(p.get("type")) ? 1 : "2".equals(p.get("type")) ? 2 : 0;
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= 40; i++) {
                    sb.append("<p>第").append(i).append("条 本条款为演示文本。</p>");
                }
                return page(titles[t], sb.append("<p>（完）</p>").toString());
            case "/pay/page.php":
                Order po = orders.get(nz(p.get("orderid")));
                return page("支付", "<p>订单 " + nz(p.get("orderid")) + "，金额 " + (po == null ? "-" : po.money)
                        + " 元，方式 " + nz(p.get("way")) + "</p><button onclick=\"window.imagelistner"
                        + " && imagelistner.close()\">完成</button>");
            case "/kf.html":
                return page("客服", "<p>客服电话 400-000-0000</p>");
            default:
                return null;
        }
    }

    private String passport(String d, Map<String, String> p) throws JSONException {
        Session s = sessions.get(nz(p.get("phpsessid")));
        Session ls = s != null && s.login ? s : null;
        Account la = ls == null ? null : accounts.get(ls.uname);
        String u = nz(p.get("uname")), pw = nz(p.get("pwd"));
        switch (d) {
            case "login": {
                if (u.trim().isEmpty() || pw.trim().isEmpty()) return fail(-5, "参数错误");
                if (!u.matches("[0-9A-Za-z_]+")) return fail(-2, "账号格式错误");
                Account a = accounts.get(u);
                if (a == null) return fail(-3, "账号不存在");
                if (!("2".equals(p.get("type")) ? pw.equalsIgnoreCase(md5(a.pwd)) : pw.equals(a.pwd))) {
                    return fail(-1, "密码错误");
                }
                Session n = new Session();
                n.uname = u;
                n.login = true;
                String sid = newId();
                sessions.put(sid, n);
                history.remove(u);
                history.addFirst(u);
                return json("ret", 1, "error", 0, "msg", "登录成功", "sessionid", sid, "uname", u,
                        "uid", String.valueOf(a.uid), "fcm", a.fcm, "bindPhone", a.phone == null ? "0" : "1",
                        "check_verified", 0);
            }
            case "reg":
                if (!u.matches("[0-9A-Za-z_]{4,18}") || pw.length() < 6) return fail(-2, "账号或密码格式错误");
                if (accounts.containsKey(u)) return fail(-3, "账号已存在");
                addAccount(u, pw);
                return json("ret", 1, "error", 0, "msg", "注册成功");
            case "fastreg": {
                String name;
                do {
                    name = "gr" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                String pwd = String.valueOf(10000000 + random.nextInt(90000000));
                addAccount(name, pwd);
                return json("uname", name, "pwd", pwd);
            }
            case "getuuid":
            case "autogetuuid": {
                JSONArray list = new JSONArray();
                for (String h : history) {
                    list.put(obj("u", h, "p", md5(accounts.get(h).pwd)));
                }
                return json("data", list);
            }
            case "getprivkey":
                return json("pri_k2", privateKey);
            case "bind_phone_code":
                if (ls == null) return fail(-1, "登录已失效，请重新登录");
                if (nz(p.get("phone")).isEmpty()) return fail(-5, "手机号不能为空");
                ls.phone = p.get("phone");
                ls.code = PHONE_CODE;
                return ok("验证码已发送");
            case "bind_phone":
                if (ls == null) return fail(-1, "登录已失效，请重新登录");
                if (ls.code == null || !ls.code.equals(p.get("code"))) return fail(-4, "验证码错误");
                la.phone = ls.phone;
                ls.code = null;
                return ok("绑定成功");
            case "getpwd_mobile_code": {
                Account a = accounts.get(u);
                if (a == null) return fail(-3, "账号不存在");
                if (a.phone == null || !a.phone.equals(p.get("phone"))) return fail(-4, "手机号与账号绑定的手机不一致");
                Session n = new Session();
                n.uname = u;
                n.phone = a.phone;
                n.code = PHONE_CODE;
                String sid = newId();
                sessions.put(sid, n);
                return json("ret", 1, "error", 0, "msg", "验证码已发送", "sessionid", sid);
            }
            case "getpwd_mobile_check_back":
                if (s == null || s.login || !u.equals(s.uname) || !nz(p.get("phone")).equals(s.phone)
                        || !nz(p.get("code")).equals(s.code)) {
                    return fail(-4, "验证码错误");
                }
                s.checked = true;
                return ok("验证成功");
            case "getpwd_mobile_reset":
                if (s == null || s.login || !s.checked || !u.equals(s.uname)) return fail(-1, "请先验证手机");
                if (nz(p.get("newpwd")).length() < 6) return fail(-2, "密码格式错误");
                accounts.get(u).pwd = p.get("newpwd");
                sessions.values().remove(s);
                return ok("重置成功");
            case "password": {
                Account a = accounts.get(u);
                if (ls == null || a == null || !u.equals(ls.uname)) return fail(-1, "登录已失效，请重新登录");
                if (!pw.equals(a.pwd) && !pw.equalsIgnoreCase(md5(a.pwd))) return fail(-1, "原密码错误");
                if (nz(p.get("newpwd")).length() < 6) return fail(-2, "新密码格式错误");
                a.pwd = p.get("newpwd");
                return ok("修改成功");
            }
            case "unlogin":
                for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
                    if (it.next().uname.equals(p.get("user_name"))) it.remove();
                }
                return ok("注销成功");
            case "setFcm":
                if (la == null) return json("ret", -100, "msg", "登录已失效，请重新登录");
                if (nz(p.get("idcard")).length() != 18 || nz(p.get("truename")).isEmpty()) {
                    return json("ret", -100, "msg", "身份信息有误");
                }
                la.fcm = "1";
                return json("ret", 1, "status", 2, "msg", "认证成功");
            case "getRegisterProtocolState":
                return json("ret", 1, "data", obj("state", registerProtocolState));
            case "getGameBindPhoneGiftRule":
                return json("ret", 1, "data", obj("state", bindPhoneGiftRule));
            case "device":
                return "1";
            case "notice": {
                String user = user(ls, p);
                JSONArray list = new JSONArray();
                for (String[] n : NOTICES) {
                    list.put(obj("id", n[0], "title", n[1], "create_time", "2024-01-01 10:00", "author", "GM",
                            "content", n[2], "read", reads.contains(user + "#" + n[0]) ? 1 : 0));
                }
                return json("data", list);
            }
            case "notice_read":
                reads.add(user(ls, p) + "#" + p.get("notice_id"));
                return json("ret", 1);
            case "gamecode": {
                String user = user(ls, p);
                JSONArray list = new JSONArray();
                for (String[] g : GIFTS) {
                    String code = claims.get(user + "#" + g[0]);
                    list.put(obj("name", g[1], "num", String.valueOf(left(g[0])), "e_date", "2030-12-31",
                            "content", g[2], "usage", "在游戏内兑换", "img", BASE + "/img/gift.png",
                            "game_id", nz(p.get("appid")), "had", code == null ? 0 : 1, "is_bp",
                            Integer.parseInt(g[3]), "code", code == null ? "" : code, "hd", g[0]));
                }
                return json("data", list);
            }
            case "get_gamecode": {
                String user = user(ls, p), hd = nz(p.get("hd"));
                String code = claims.get(user + "#" + hd);
                if (code != null) return json("ret", "1", "code", code);
                String[] gift = null;
                for (String[] g : GIFTS) {
                    if (g[0].equals(hd)) gift = g;
                }
                Account a = accounts.get(user);
                if (gift == null || left(hd) == 0 || ("1".equals(gift[3]) && (a == null || a.phone == null))) {
                    return json("ret", "0", "code", "");
                }
                code = "GR" + hd + "-" + (1000 + ++seq);
                claims.put(user + "#" + hd, code);
                giftsLeft.put(hd, left(hd) - 1);
                return json("ret", "1", "code", code);
            }
            default:
                return null;
        }
    }

    private String token(Map<String, String> p) throws JSONException {
        JSONObject ext;
        try {
            ext = new JSONObject(nz(p.get("extension")));
        } catch (JSONException e) {
            return json("ret", 0, "msg", "参数错误");
        }
        if (tokenRefusal != null) return json("ret", 0, "msg", tokenRefusal);
        int uid;
        String sdkUserId, name;
        if ("1".equals(ext.optString("platflag"))) {
            Session s = sessions.get(ext.optString("sessionid"));
            if (s == null || !s.login || !s.uname.equals(ext.optString("openid"))) {
                return json("ret", 0, "msg", "登录已失效，请重新登录");
            }
            uid = accounts.get(s.uname).uid;
            sdkUserId = String.valueOf(uid);
            name = s.uname;
        } else {
            sdkUserId = ext.optString("openid");
            if (sdkUserId.isEmpty() || ext.optString("token").isEmpty()) {
                return json("ret", 0, "msg", "渠道登录校验失败");
            }
            if (!channelUsers.containsKey(sdkUserId)) channelUsers.put(sdkUserId, 5001 + channelUsers.size());
            uid = channelUsers.get(sdkUserId);
            name = "ch_" + sdkUserId;
        }
        return json("ret", 1, "data", obj("userID", uid, "sdkUserID", sdkUserId, "username", name,
                "sdkUserName", name, "token", newId(), "extension", "", "channelID", nz(p.get("channelID")),
                "check_verified", 0, "verified_pop", 0));
    }

    private String order(Map<String, String> p) throws JSONException {
        JSONObject ext;
        try {
            ext = new JSONObject(nz(p.get("extension")));
        } catch (JSONException e) {
            return json("ret", "0", "popup", 0, "msg", "订单参数错误");
        }
        if (refusalMsg != null) return json("ret", "0", "popup", refusalPopup, "msg", refusalMsg);
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() + (++seq);
        o.money = ext.optString("money");
        orders.put(o.id, o);
        return json("ret", "1", "msg", "", "data", obj("orderID", o.id, "paid_amount", o.money,
                "discount", discount, "ext", orderExt != null ? orderExt : ext.optString("ext")));
    }

    private String paySubmit(String d, Map<String, String> p) throws JSONException {
        boolean wx = d.equals("wap_xw");
        if (!wx && !d.equals("sdk_heepay_alipay")) return null;
        String id = nz(p.get("orderid"));
        if (!orders.containsKey(id)) return json("ret", -1, "msg", "订单不存在，请重新下单", "orderid", id, "pay_url", "");
        String url = BASE + "/pay/page.php?orderid=" + id + "&way=" + (wx ? "wx" : "alipay");
        if (submitRet != null) return json("ret", submitRet, "msg", submitMsg, "orderid", id, "pay_url", url);
        JSONObject r = obj("ret", 1, "msg", "ok", "orderid", id, "pay_url", url);
        if (wx) r.put("pay_way", "weixin_h5").put("referer_url", BASE);
        return r.toString();
    }

    private void addAccount(String name, String pwd) {
        Account a = new Account();
        a.uname = name;
        a.pwd = pwd;
        a.uid = 1001 + accounts.size();
        accounts.put(name, a);
    }

    /** The session's user, else the username parameter. */
    private static String user(Session s, Map<String, String> p) {
        return s != null ? s.uname : nz(p.get("username"));
    }

    private int left(String hd) {
        Integer n = giftsLeft.get(hd);
        return n == null ? 100 : n;
    }

    private static String ok(String msg) throws JSONException {
        return json("ret", 1, "error", 0, "msg", msg);
    }

    private static String fail(int error, String msg) throws JSONException {
        return json("ret", 0, "error", error, "msg", msg);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String json(Object... kv) throws JSONException {
        return obj(kv).toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
