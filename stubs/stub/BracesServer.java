// A stand-in for the braces API server and Aliyun OSS, for tests and the start example.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BracesServer {
    private static final List<String> API = List.of("/login", "/mobilelogin", "/sms-send", "/resetpwd", "/profile",
            "/shop-info", "/stores-save", "/stores-address-save", "/system", "/order-list", "/order-detail",
            "/save-order", "/mail-model", "/plan-succ", "/order-confirm", "/courier-info");
    private static final String[] STATES = {"", "待寄模具", "待出方案", "待客户确认", "待付款", "周期发货", "订单完成"};
    private static final String[] PHOTOS = {"oriented_zm", "oriented_zmwx", "oriented_cm", "oral_xehm", "oral_sehm",
            "oral_zm", "oral_yc", "oral_zc", "oral_zz", "x_zm", "x_cm"};
    private static final String[] STORES = {"name", "mobile", "address", "detailed_address", "business_license",
            "receiving_name", "receiving_mobile", "receiving_address", "receiving_detail_address"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final String dataFile;
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private JsonObject data;

    private BracesServer(String dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    public static BracesServer start(String dataFile) {
        try {
            return new BracesServer(dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of(dataFile)).replace("{host}", url())).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        codes.clear();
        objects.clear();
    }

    public synchronized String smsCode(String mobile, String event) {
        return codes.get(mobile + "|" + event);
    }

    public JsonObject data() {
        return data;
    }

    public synchronized JsonObject account(String mobile) {
        return find(data.getAsJsonArray("accounts"), "mobile", mobile);
    }

    public synchronized JsonObject order(String orderId) {
        return find(data.getAsJsonArray("orders"), "order_id", orderId);
    }

    public synchronized byte[] object(String path) {
        return objects.get(path);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("PUT") || !API.contains(path)) {
                oss(ex, method, path, body);
                return;
            }
            Map<String, String> p = params(method.equals("GET") ? ex.getRequestURI().getRawQuery() : new String(body, UTF_8));
            JsonObject answer;
            try {
                answer = api(path, p, ex.getRequestHeaders().getFirst("token"));
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = answer(0, "服务器错误", null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            // This stub stores the body under the request path and never checks the Authorization
            // signature. Real OSS verifies the signature and answers a mismatch with 403.
            objects.put(path, body);
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
                ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(md5) + "\"");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            send(ex, 200, null, new byte[0]);
        } else if (method.equals("GET") && objects.containsKey(path)) {
            // This stub always sends the whole object, ignoring any Range header, and guesses
            // Content-Type from the path's extension. Real OSS honours Range and returns the
            // Content-Type stored with the object.
            send(ex, 200, URLConnection.guessContentTypeFromName(path), objects.get(path));
        } else {
            // In this stub HEAD, DELETE and every other method get 405, and a GET for a missing
            // key gets a bare 404. Real OSS supports HeadObject and DeleteObject and returns an
            // XML error body such as NoSuchKey.
            send(ex, method.equals("GET") ? 404 : 405, null, new byte[0]);
        }
    }

    private JsonObject api(String path, Map<String, String> p, String token) {
        String mobile = p.getOrDefault("mobile", "");
        JsonObject account = account(mobile);
        switch (path) {
            case "/system":
                return answer(1, "ok", data.get("system"));
            case "/login":
                if (account == null) return answer(10, "该手机号未开通账号，请联系客服", null);
                if (str(account, "password").isEmpty() || !str(account, "password").equals(p.get("password")))
                    return answer(0, "密码错误", null);
                return answer(1, "登录成功", login(account));
            case "/mobilelogin":
                if (account == null) return answer(10, "该手机号未开通账号，请联系客服", null);
                if (!p.getOrDefault("captcha", "").equals(codes.get(mobile + "|mobilelogin")))
                    return answer(0, "验证码错误", null);
                JsonObject user = login(account);
                user.addProperty("is_password", str(account, "password").isEmpty() ? 0 : 1);
                return answer(1, "登录成功", user);
            case "/sms-send":
                String event = p.getOrDefault("event", "");
                if (!event.equals("mobilelogin") && !event.equals("resetpwd")) return answer(0, "事件错误", null);
                if (account == null)
                    return event.equals("mobilelogin") ? answer(10, "该手机号未开通账号，请联系客服", null) : answer(0, "该手机号未注册", null);
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(mobile + "|" + event, code);
                System.out.println("[stub] SMS " + mobile + " " + event + ": " + code);
                return answer(1, "发送成功", null);
            case "/resetpwd":
                if (account == null) return answer(0, "该手机号未注册", null);
                if (!p.getOrDefault("captcha", "").equals(codes.get(mobile + "|resetpwd")))
                    return answer(0, "验证码错误", null);
                if (p.getOrDefault("newpassword", "").isEmpty()) return answer(0, "请输入新密码", null);
                account.addProperty("password", p.get("newpassword"));
                return answer(1, "重置成功", null);
        }
        JsonObject me = token == null ? null : account(tokens.get(token));
        if (me == null) return answer(401, "请先登录", null);
        switch (path) {
            case "/profile":
                me.addProperty("username", p.getOrDefault("username", ""));
                me.addProperty("avatar", p.getOrDefault("avatar", ""));
                return answer(1, "保存成功", null);
            case "/shop-info":
                JsonObject shop = user(me);
                shop.remove("user_id");
                shop.add("id", me.get("user_id"));
                shop.add("stores", me.get("stores"));
                return answer(1, "ok", shop);
            case "/stores-save":
            case "/stores-address-save":
                if (!me.has("stores") || me.get("stores").isJsonNull()) {
                    JsonObject stores = new JsonObject();
                    for (String k : STORES) stores.addProperty(k, "");
                    me.add("stores", stores);
                }
                for (String k : STORES) {
                    if (p.containsKey(k)) me.getAsJsonObject("stores").addProperty(k, p.get(k));
                }
                return answer(1, "保存成功", null);
            case "/order-list":
                return answer(1, "ok", orderList(me, p));
            case "/order-detail":
                JsonObject o = myOrder(me, p.get("order_id"));
                return o == null ? answer(0, "订单不存在", null) : answer(1, "ok", detail(o));
            case "/save-order":
                return saveOrder(me, p);
            case "/courier-info":
                return courierInfo(me, p.getOrDefault("id", ""));
        }
        JsonObject o = myOrder(me, p.get("order_id"));
        if (o == null) return answer(0, "订单不存在", null);
        int state = o.get("status").getAsInt();
        switch (path) {
            case "/mail-model":
                if (state > 2) return answer(0, "订单状态错误", null);
                JsonObject courier = find(data.getAsJsonArray("couriers"), "id", p.getOrDefault("courier_id", ""));
                JsonObject mail = new JsonObject();
                mail.addProperty("id", maxId(data.get("orders")) + 1);
                mail.addProperty("courier_code", p.getOrDefault("courier_code", ""));
                mail.addProperty("courier_id", p.getOrDefault("courier_id", ""));
                mail.addProperty("courier_name", courier == null ? "" : str(courier, "company"));
                mail.addProperty("file_url", p.getOrDefault("file_url", ""));
                JsonArray trace = new JsonArray();
                if (courier != null) trace.add(step(now(), "【" + str(courier, "company") + "】快件已揽收"));
                mail.add("trace", trace);
                o.add("mail_file", mail);
                o.addProperty("status", 2);
                return answer(1, "操作成功", null);
            case "/plan-succ":
                if (state != 3) return answer(0, "订单状态错误", null);
                if (p.getOrDefault("type", "").equals("1")) {
                    o.addProperty("status", 4);
                } else {
                    o.addProperty("status", 2);
                    o.add("plan", JsonNull.INSTANCE);
                }
                return answer(1, "操作成功", null);
            default:
                if (state != 4) return answer(0, "订单状态错误", null);
                o.addProperty("status", 5);
                return answer(1, "下单成功", null);
        }
    }

    private JsonObject login(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(account, "mobile"));
        JsonObject user = user(account);
        user.addProperty("token", token);
        return user;
    }

    private JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String k : new String[]{"username", "mobile", "avatar", "user_id"}) user.add(k, account.get(k));
        return user;
    }

    private JsonObject orderList(JsonObject me, Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        String classId = p.getOrDefault("class_id", "0");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "user_id").equals(str(me, "user_id"))) continue;
            if (!classId.isEmpty() && !classId.equals("0") && !classId.equals(str(o, "status"))) continue;
            if (!str(o, "username").contains(key) && !str(o, "mobile").contains(key) && !str(o, "order_id").contains(key)) continue;
            list.add(o);
        }
        list.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            JsonObject o = list.get(i);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "order_id", "username", "mobile", "amount", "status", "cycle"}) row.add(k, o.get(k));
            row.add("time_text", o.get("time"));
            row.addProperty("status_text", STATES[o.get("status").getAsInt()]);
            row.addProperty("current_cycle", o.getAsJsonArray("cycles").size());
            rows.add(row);
        }
        JsonObject page1 = new JsonObject();
        page1.add("data", rows);
        JsonObject result = new JsonObject();
        result.add("list", page1);
        return result;
    }

    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        JsonObject user = new JsonObject();
        user.add("username", o.get("username"));
        user.add("mobile", o.get("mobile"));
        user.addProperty("gender", str(o, "gender").equals("1") ? "女" : "男");
        d.add("user", user);
        d.add("instructions", o.get("instructions"));
        d.add("cases_image", o.get("cases_image"));
        d.add("state", o.get("status"));
        d.addProperty("status_text", STATES[o.get("status").getAsInt()]);
        JsonArray cycles = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("cycles")) {
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "cycle", "courier_code"}) c.add(k, e.getAsJsonObject().get(k));
            cycles.add(c);
        }
        d.add("cycle_arr", cycles);
        JsonObject plan = o.get("plan").isJsonNull() ? null : o.getAsJsonObject("plan");
        if (plan == null) {
            plan = new JsonObject();
            for (String k : new String[]{"id", "node", "amount"}) plan.addProperty(k, "");
            plan.add("images", new JsonArray());
        }
        d.add("plan_info", plan);
        JsonObject mail = null;
        if (!o.get("mail_file").isJsonNull()) {
            mail = o.getAsJsonObject("mail_file").deepCopy();
            mail.remove("trace");
        }
        d.add("mail_file", mail);
        d.add("courier_arr", data.get("couriers"));
        return d;
    }

    private JsonObject saveOrder(JsonObject me, Map<String, String> p) {
        String orderId = p.getOrDefault("order_id", "");
        JsonObject o;
        if (orderId.isEmpty()) {
            orderId = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            while (order(orderId) != null) orderId = String.valueOf(Long.parseLong(orderId) + 1);
            int id = 0;
            for (JsonElement e : data.getAsJsonArray("orders")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            o = new JsonObject();
            o.addProperty("id", id + 1);
            o.addProperty("order_id", orderId);
            o.add("user_id", me.get("user_id"));
            o.addProperty("status", 1);
            o.addProperty("amount", "0.00");
            o.addProperty("time", now());
            o.addProperty("cycle", 0);
            o.add("cases_image", new JsonObject());
            o.add("plan", JsonNull.INSTANCE);
            o.add("mail_file", JsonNull.INSTANCE);
            o.add("cycles", new JsonArray());
            data.getAsJsonArray("orders").add(o);
        } else {
            o = myOrder(me, orderId);
            if (o == null) return answer(0, "订单不存在", null);
        }
        o.addProperty("username", p.getOrDefault("username", ""));
        o.addProperty("mobile", p.getOrDefault("mobile", ""));
        o.addProperty("gender", p.getOrDefault("gender", "1").equals("2") ? 2 : 1);
        o.addProperty("instructions", p.getOrDefault("instructions", ""));
        for (String k : PHOTOS) o.getAsJsonObject("cases_image").addProperty(k, p.getOrDefault(k, ""));
        JsonObject result = new JsonObject();
        result.addProperty("order_id", orderId);
        return answer(1, "保存成功", result);
    }

    private JsonObject courierInfo(JsonObject me, String id) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "user_id").equals(str(me, "user_id"))) continue;
            List<JsonElement> sent = new ArrayList<>();
            if (!o.get("mail_file").isJsonNull()) sent.add(o.get("mail_file"));
            o.getAsJsonArray("cycles").forEach(sent::add);
            for (JsonElement s : sent) {
                JsonObject c = s.getAsJsonObject();
                if (!str(c, "id").equals(id)) continue;
                JsonObject courier = find(data.getAsJsonArray("couriers"), "id", str(c, "courier_id"));
                List<JsonElement> steps = new ArrayList<>();
                c.getAsJsonArray("trace").forEach(steps::add);
                steps.sort((a, b) -> str(b.getAsJsonObject(), "time").compareTo(str(a.getAsJsonObject(), "time")));
                JsonArray list = new JsonArray();
                steps.forEach(list::add);
                JsonObject info = new JsonObject();
                info.addProperty("type", courier == null ? "" : str(courier, "company"));
                info.addProperty("number", str(c, "courier_code"));
                info.add("list", list);
                return answer(1, "ok", info);
            }
        }
        return answer(0, "暂无物流信息", null);
    }

    private JsonObject myOrder(JsonObject me, String orderId) {
        JsonObject o = order(orderId);
        return o != null && str(o, "user_id").equals(str(me, "user_id")) ? o : null;
    }

    private int maxId(JsonElement e) {
        int max = 0;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) max = Math.max(max, maxId(c));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                boolean id = en.getKey().equals("id") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber();
                max = Math.max(max, id ? v.getAsInt() : maxId(v));
            }
        }
        return max;
    }

    private static JsonObject step(String time, String status) {
        JsonObject s = new JsonObject();
        s.addProperty("time", time);
        s.addProperty("status", status);
        return s;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        a.add("data", data);
        return a;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
