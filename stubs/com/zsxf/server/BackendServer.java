package com.zsxf.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app maker's backend server (not to be had): a small HTTP server on this
 * machine's loopback that answers the requests of com.zsxf.framework and keeps its state in
 * memory. Its fixed data (config values, web pages, template lists, products, ad parameters, the
 * upload limit) is the plain file backend-data.json beside this class, or the file the system
 * property {@value #DATA_FILE_PROPERTY} names; "{base}" in it stands for the server's own address.
 * Requests are JSON posts to the paths in {@link #answer}; answers are {"code","msg","data"} with
 * code "0" for success. Nothing is ever paid here, and a member is made only by
 * {@link #grantMembership}, which a test calls itself.
 */
public class BackendServer {

    public static final String DATA_FILE_PROPERTY = "zsxf.server.data";
    static final String DEFAULT_DATA_FILE = "stubs/com/zsxf/server/backend-data.json";
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private JsonObject data;
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, Log> logs = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private int sequence;

    private static class User {
        String token, account, userName, avatar, userType = "0", endDate = "";
        int uploads;
        final List<JsonObject> feedback = new ArrayList<>();
    }

    private static class Log {
        String id, requestNo, token, fileName, suffix, url, remark = "", delFlag = "0";
        int scans;
    }

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the loopback address at the port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The server's address, e.g. "http://127.0.0.1:8866/". */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every user, upload, order, file and feedback, and reads the data file again. */
    public synchronized void reset() throws IOException {
        String file = System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE);
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), JsonObject.class);
        usersByToken.clear();
        usersByAccount.clear();
        logs.clear();
        orders.clear();
        files.clear();
        devices.clear();
    }

    /** The backend operator's grant: the token's user is a member (userType "1") for the next days. */
    public synchronized void grantMembership(String token, int days) {
        User user = usersByToken.get(token);
        if (user == null) {
            throw new IllegalArgumentException("no user with token " + token);
        }
        user.userType = "1";
        user.endDate = format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
    }

    /** The backend operator's reply to the user's latest feedback. */
    public synchronized void replyFeedback(String token, String reply) {
        List<JsonObject> list = usersByToken.get(token).feedback;
        list.get(list.size() - 1).addProperty("reply", reply);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                serve(exchange, path, base);
            } else if (path.equals("file/upload")) {
                String query = exchange.getRequestURI().getRawQuery();
                String name = query != null && query.startsWith("name=")
                        ? URLDecoder.decode(query.substring(5), "UTF-8") : "file";
                send(exchange, 200, "application/json", GSON.toJson(storeFile(name, body, base)));
            } else {
                JsonObject req = body.length == 0 ? new JsonObject()
                        : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer(path, req, base)));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The answer to a JSON post to the path. */
    private synchronized JsonObject answer(String path, JsonObject req, String base) {
        switch (path) {
            case "config/get": {
                JsonElement entry = data.getAsJsonObject("config").get(str(req, "keyword"));
                JsonArray list = new JsonArray();
                if (entry != null) {
                    list.add(withBase(entry, base));
                }
                return ok(list);
            }
            case "ad/list": {
                JsonElement list = data.getAsJsonObject("templates").get(str(req, "code"));
                JsonArray items = list == null ? new JsonArray() : withBase(list, base).getAsJsonArray();
                int size = str(req, "pageSize").isEmpty() ? items.size() : Integer.parseInt(str(req, "pageSize"));
                JsonArray page = new JsonArray();
                for (int i = 0; i < items.size() && i < size; i++) {
                    page.add(items.get(i));
                }
                JsonObject adBean = new JsonObject();
                adBean.add("dataList", page);
                return ok(adBean);
            }
            case "ad/plat": {
                JsonElement params = data.getAsJsonObject("platAd").get(str(req, "adType"));
                return params == null ? fail("1007", "没有该广告位") : ok(params);
            }
            case "product/list": {
                JsonElement list = data.getAsJsonObject("products").get(str(req, "useType"));
                return ok(list == null ? new JsonArray() : list);
            }
            case "user/login":
                return login(req);
            case "device/add":
                devices.put(str(req, "deviceNo"), req);
                return ok(null);
            case "qrcode/list":
                return visitCounts(req);
            case "oss/config": {
                JsonObject oss = new JsonObject();
                oss.addProperty("uploadUrl", base + "file/upload");
                return ok(oss);
            }
            default:
                break;
        }
        User user = usersByToken.get(str(req, "token"));
        if (user == null) {
            return fail("1001", "请先登录");
        }
        switch (path) {
            case "user/info":
                return ok(userInfo(user));
            case "user/logoff":
                usersByToken.remove(user.token);
                usersByAccount.remove(user.account);
                return ok(null);
            case "order/create":
                return createOrder(user, req, base);
            case "upload/limit":
                return uploadsLeft(user) ? ok(null) : fail("9999", "使用次数不足");
            case "upload/log":
                return saveLog(user, req, base);
            case "qrcode/update":
                return updateLog(user, req);
            case "feedback/list": {
                JsonArray list = new JsonArray();
                user.feedback.forEach(list::add);
                return ok(list);
            }
            case "feedback/add": {
                if (str(req, "opinion").trim().isEmpty()) {
                    return fail("1006", "请填写反馈内容");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("phone", str(req, "phone"));
                entry.addProperty("opinion", str(req, "opinion"));
                entry.addProperty("reply", "");
                entry.addProperty("createTime", format(new Date()));
                user.feedback.add(entry);
                return ok(null);
            }
            default:
                return fail("404", "没有该接口: " + path);
        }
    }

    private JsonObject login(JsonObject req) {
        String type = str(req, "loginType");
        String id = "1".equals(type) ? str(req, "phone") : str(req, "openId");
        if ("1".equals(type) ? !id.matches("1\\d{10}") : id.isEmpty()) {
            return fail("1002", "1".equals(type) ? "手机号不正确" : "缺少账号");
        }
        User user = usersByAccount.get(type + ":" + id);
        if (user == null) {
            user = new User();
            user.account = type + ":" + id;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.userName = "1".equals(type) ? "用户" + id.substring(7) : str(req, "userName");
            user.avatar = "1".equals(type) ? "" : str(req, "avatar");
            usersByAccount.put(user.account, user);
            usersByToken.put(user.token, user);
        }
        JsonObject answer = ok(null);
        answer.addProperty("data", user.token);
        return answer;
    }

    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userName", user.userName);
        info.addProperty("avatar", user.avatar);
        info.addProperty("userType", user.userType);
        info.addProperty("endDate", user.endDate);
        info.addProperty("coinNum", 0);
        return info;
    }

    private boolean isMember(User user) {
        try {
            return "1".equals(user.userType)
                    && new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(user.endDate).after(new Date());
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private boolean uploadsLeft(User user) {
        return isMember(user) || user.uploads < data.get("uploadLimit").getAsInt();
    }

    private JsonObject createOrder(User user, JsonObject req, String base) {
        JsonObject product = null;
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("products").entrySet()) {
            for (JsonElement p : list.getValue().getAsJsonArray()) {
                if (str(p.getAsJsonObject(), "productId").equals(str(req, "productId"))) {
                    product = p.getAsJsonObject();
                }
            }
        }
        if (product == null) {
            return fail("1005", "产品不存在");
        }
        JsonObject order = new JsonObject();
        String outTradeNo = "T" + System.currentTimeMillis() + (++sequence);
        order.addProperty("outTradeNo", outTradeNo);
        order.addProperty("prepayid", "P" + outTradeNo);
        order.addProperty("mwebUrl", "1".equals(str(req, "payType")) ? base + "pay/h5/" + outTradeNo : "");
        order.addProperty("payDomain", base);
        JsonObject kept = order.deepCopy();
        kept.addProperty("productId", str(product, "productId"));
        kept.addProperty("token", user.token);
        kept.addProperty("status", "unpaid");
        orders.put(outTradeNo, kept);
        return ok(order);
    }

    /** Saves an upload (a file's address or a page's HTML in url), or changes the user's own by requestNo. */
    private JsonObject saveLog(User user, JsonObject req, String base) {
        Log log = logs.get(str(req, "requestNo"));
        if (log == null || !log.token.equals(user.token)) {
            if (!uploadsLeft(user)) {
                return fail("9999", "使用次数不足");
            }
            log = new Log();
            log.id = String.valueOf(++sequence);
            log.requestNo = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            log.token = user.token;
            user.uploads++;
            logs.put(log.requestNo, log);
        }
        log.fileName = str(req, "fileName");
        log.suffix = str(req, "suffix");
        log.url = str(req, "url");
        JsonObject saved = new JsonObject();
        saved.addProperty("requestNo", log.requestNo);
        saved.addProperty("url", base + "qrcode/get/" + log.requestNo);
        return ok(saved);
    }

    private JsonObject visitCounts(JsonObject req) {
        JsonArray list = new JsonArray();
        JsonArray wanted = req.has("orderList") ? req.getAsJsonArray("orderList") : new JsonArray();
        for (JsonElement requestNo : wanted) {
            Log log = logs.get(requestNo.getAsString());
            if (log != null && !"1".equals(log.delFlag)) {
                JsonObject counts = new JsonObject();
                counts.addProperty("id", log.id);
                counts.addProperty("requestNo", log.requestNo);
                counts.addProperty("scanNum", String.valueOf(log.scans));
                counts.addProperty("maxVisits", data.get("maxVisits").getAsString());
                list.add(counts);
            }
        }
        return ok(list);
    }

    private JsonObject updateLog(User user, JsonObject req) {
        Log found = logs.get(str(req, "requestNo"));
        for (Log log : logs.values()) {
            if (log.id.equals(str(req, "logId"))) {
                found = log;
            }
        }
        if (found == null || !found.token.equals(user.token)) {
            return fail("1004", "记录不存在");
        }
        if (req.has("userRemark")) {
            found.remark = str(req, "userRemark");
        }
        if (req.has("delFlag")) {
            found.delFlag = str(req, "delFlag");
        }
        return ok(null);
    }

    private synchronized JsonObject storeFile(String name, byte[] bytes, String base) {
        int dot = name.lastIndexOf('.');
        String id = (++sequence) + (dot > 0 ? name.substring(dot) : "");
        files.put(id, bytes);
        JsonObject answer = ok(null);
        answer.addProperty("data", base + "file/" + id);
        return answer;
    }

    /** The pages, pictures, files, pay pages and saved uploads (each fetch counted as a scan). */
    private synchronized void serve(HttpExchange exchange, String path, String base) throws IOException {
        String html = "text/html; charset=utf-8";
        if (path.startsWith("qrcode/get/")) {
            Log log = logs.get(path.substring("qrcode/get/".length()));
            if (log == null || "1".equals(log.delFlag)) {
                send(exchange, 404, html, "<html><body><p>二维码内容不存在或已删除</p></body></html>");
            } else {
                log.scans++;
                if (log.url.startsWith("http")) {
                    exchange.getResponseHeaders().set("Location", log.url);
                    send(exchange, 302, html, "");
                } else {
                    send(exchange, 200, html, log.url);
                }
            }
        } else if (path.startsWith("page/") && data.getAsJsonObject("pages").has(path.substring(5))) {
            send(exchange, 200, html, data.getAsJsonObject("pages").get(path.substring(5)).getAsString());
        } else if (path.startsWith("pay/h5/") && orders.containsKey(path.substring(7))) {
            send(exchange, 200, html, "<html><body><p>订单 " + path.substring(7) + "：未支付</p>"
                    + "<p>这里不能付款，请返回。</p></body></html>");
        } else if (path.startsWith("file/") && files.containsKey(path.substring(5))) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(5)));
        } else if (path.matches("img/[0-9a-fA-F]{6}\\.png")) {
            BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(path.substring(4, 10), 16)).getRGB();
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 300; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else {
            send(exchange, 404, html, "<html><body><p>404</p></body></html>");
        }
    }

    private static JsonElement withBase(JsonElement element, String base) {
        return GSON.fromJson(GSON.toJson(element).replace("{base}", base), JsonElement.class);
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "成功");
        if (payload != null) {
            answer.add("data", payload);
        }
        return answer;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: {@code BackendServer [port]} (8866 when none is given). */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("backend stand-in at " + backend.getUrl());
    }
}
