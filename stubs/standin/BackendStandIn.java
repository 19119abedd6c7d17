// Stand-in for the app server, the WeChat API and WeChat Pay: a local HTTP server (127.0.0.1, free port), accounts in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.loginAndVip.model.VipGoodsModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class BackendStandIn {
    private final Gson gson = new Gson();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final HttpServer server;
    private boolean reviewMode;
    private boolean payNext;

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start() {
        try {
            return new BackendStandIn();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setReviewMode(boolean on) {
        reviewMode = on;
    }

    /** The next WeChat Pay unified order is paid (only a test calls this). */
    public synchronized void payNextOrder() {
        payNext = true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = in.hasNext() ? in.next() : "";
        Map<String, String> p = form(query == null ? body : query + "&" + body);
        Object answer = answer(ex.getRequestURI().getPath().substring(1), p);
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        String name = p.get("username");
        User user = name == null ? null : accounts.get(name);
        switch (path) {
            case "api/queryConfigByKey":
                Map<String, String> config = new LinkedHashMap<>();
                config.put("status", reviewMode ? "1" : "0");
                config.put("official", reviewMode ? "1.3" : "1.0");
                config.put("qq", "123456789");
                return reply(200, "ok", config);
            case "api/doRegister":
                if (name == null || p.get("pwd") == null) return reply(0, "参数错误", null);
                if (user != null) return reply(1, "用户已存在", null);
                user = new User();
                user.setAppid(p.get("appid"));
                user.setUsername(name);
                user.setPassword(p.get("pwd"));
                user.setLoginType(p.get("loginType"));
                user.setNickName(p.containsKey("nickName") ? p.get("nickName") : name);
                user.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                accounts.put(name, user);
                return reply(200, "注册成功", publicUser(user));
            case "api/dologin":
                if (user == null || !user.getPassword().equals(p.get("pwd"))) return reply(0, "用户名或密码错误", null);
                return reply(200, "登录成功", publicUser(user));
            case "api/updatePsw":
                if (user == null || !user.getPassword().equals(p.get("oldPsw")) || p.get("newPsw") == null)
                    return reply(0, "原密码错误", null);
                user.setPassword(p.get("newPsw"));
                return reply(200, "修改成功", publicUser(user));
            case "api/delAccount":
                if (user == null || !user.getPassword().equals(p.get("password"))) return reply(0, "密码错误", null);
                accounts.remove(name);
                return reply(200, "注销成功", null);
            case "api/queryVipPriceByKey":
                List<VipGoodsModel> plans = new ArrayList<>();
                plans.add(plan("0", VipGoodsModel.FOREVER_VIP, "98", "198"));
                plans.add(plan("1", VipGoodsModel.YEAR_VIP, "68", "128"));
                plans.add(plan("2", VipGoodsModel.MONTH_VIP, "18", "30"));
                return reply(200, "ok", plans);
            case "api/updateVip":
                if (user == null || !user.getPassword().equals(p.get("password"))) return reply(0, "用户名或密码错误", null);
                if (!paidOrders.remove(p.get("orderNo"))) return reply(0, "订单未支付", null);
                user.setIsVip(1);
                user.setVipType(p.get("vipType"));
                user.setOrderNo(p.get("orderNo"));
                return reply(200, "开通成功", publicUser(user));
            // Any non-empty code is accepted, and appid, secret and grant_type are ignored, while
            // WeChat checks them, lets each code be used once and also returns a refresh_token;
            // expires_in is reported but never enforced.
            case "sns/oauth2/access_token":
                Map<String, Object> token = new LinkedHashMap<>();
                String code = p.get("code");
                if (code == null || code.isEmpty()) {
                    token.put("errcode", "40029");
                    token.put("errmsg", "invalid code");
                    return token;
                }
                token.put("access_token", "token_" + code);
                token.put("expires_in", 7200);
                token.put("openid", "openid_" + code);
                token.put("scope", "snsapi_userinfo");
                tokens.put("token_" + code, "openid_" + code);
                return token;
            // Only openid, nickname and an empty headimgurl come back, while WeChat's userinfo
            // also carries sex, province, city, country and privilege.
            case "sns/userinfo":
                Map<String, Object> info = new LinkedHashMap<>();
                String openid = p.get("openid");
                if (openid == null || !openid.equals(tokens.get(p.get("access_token")))) {
                    info.put("errcode", "40001");
                    info.put("errmsg", "invalid credential");
                    return info;
                }
                info.put("openid", openid);
                info.put("nickname", "微信用户" + openid.substring("openid_".length()));
                info.put("headimgurl", "");
                return info;
            // Here creating the order also counts it as paid, and only after payNextOrder. WeChat
            // Pay's unified order takes and answers signed XML, not form fields and JSON, and only
            // returns a prepay id, with payment taking place later.
            case "pay/unifiedorder":
                Map<String, Object> order = new LinkedHashMap<>();
                if (!payNext || p.get("out_trade_no") == null) {
                    order.put("return_code", "FAIL");
                    order.put("return_msg", "订单未支付");
                    return order;
                }
                payNext = false;
                paidOrders.add(p.get("out_trade_no"));
                order.put("return_code", "SUCCESS");
                order.put("prepay_id", "prepay_" + p.get("out_trade_no"));
                return order;
            default:
                return null;
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (obj != null) m.put("obj", obj);
        return m;
    }

    private JsonObject publicUser(User user) {
        JsonObject o = gson.toJsonTree(user).getAsJsonObject();
        o.remove("password");
        return o;
    }

    private static VipGoodsModel plan(String key, String name, String price, String originalPrice) {
        VipGoodsModel m = new VipGoodsModel();
        m.setKey(key);
        m.setProductKey(key);
        m.setProductName(name);
        m.setProductPrice(price);
        m.setProductOriginalPrice(originalPrice);
        m.setProductState("1");
        return m;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }
}
