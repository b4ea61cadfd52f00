// Server stand-in (stubs/, a test source root): the app's API, the photo service, the cut service,
// the image host and WeChat's oauth sign-in, in one small HTTP server on a free loopback port.
// The tests and the start run it in-process and point the app at it with the system property
// autophoto.baseUrl (see the OkGo stand-in). Billing is not rebuilt: nothing here marks an order
// paid. The settings and the catalogue are stubs/data/settings.properties and catalogue.tsv.
package com.zallavia.autophoto.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final Gson gson = new Gson();

    /** An order as the server keeps it; tests may change it, the server never marks it paid. */
    public static class Order {
        public long id;
        public String orderSn;
        public String token;
        public String title;
        public int type;
        public int payStatus;
        public double amount;
        public boolean hd;
        public String createTime;
        public BufferedImage photo;
        public BufferedImage source;
    }

    public final Properties settings = new Properties();
    public final List<Map<String, Object>> catalogue = new ArrayList<>();
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<Long, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, BufferedImage> photos = new ConcurrentHashMap<>();
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final HttpServer server;
    private long nextOrderId = 1000;

    public StubServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = StubServer.class.getResourceAsStream("/settings.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/catalogue.tsv")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Map<String, Object> spec = new LinkedHashMap<>();
                spec.put("id", Integer.parseInt(f[0]));
                spec.put("name", f[1]);
                spec.put("width", Integer.parseInt(f[2]));
                spec.put("height", Integer.parseInt(f[3]));
                spec.put("spec_px", f[2] + "*" + f[3] + "px");
                spec.put("spec_size", f[4].trim());
                catalogue.add(spec);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the app at it. */
    public static StubServer startForApp() throws IOException {
        StubServer stub = new StubServer();
        System.setProperty("autophoto.baseUrl", stub.baseUrl());
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            switch (path) {
                case "/Api/SystemInfo/get_system_info": json(exchange, 200, ok(systemInfo())); break;
                case "/Api/User/login_or_register_by_imei": json(exchange, 200, login("imei", params.get("imei"), null)); break;
                case "/Api/User/login_or_register": json(exchange, 200, login(params.get("login_type"), params.get("openid"), params.get("username"))); break;
                case "/Api/User/destroy_user": json(exchange, 200, users.remove(String.valueOf(params.get("token"))) != null ? ok(null) : fail("用户不存在")); break;
                case "/Api/Photo/search_spec_v2": json(exchange, 200, search(params.get("keyword"), params.get("page"))); break;
                case "/Api/Photo/create_order_v3": json(exchange, 200, createOrder(params)); break;
                case "/Api/Photo/get_order_info": orderInfo(exchange, params.get("id")); break;
                case "/Api/Photo/get_order_list": json(exchange, 200, orderList(params.get("token"))); break;
                case "/Api/Photo/cancel_order": json(exchange, 200, cancel(params.get("token"), params.get("id"))); break;
                case "/Api/Photo/create_wxpay_info": wxPay(exchange, params.get("order_sn")); break;
                case "/Api/Photo/create_alipay_new": alipay(exchange, params.get("order_sn")); break;
                case "/idphoto/make": json(exchange, 200, makePhoto(exchange.getRequestHeaders().getFirst("APIKEY"), body)); break;
                case "/api/cut": json(exchange, 200, cut(body)); break;
                case "/sns/oauth2/access_token": json(exchange, 200, wxAccessToken(params.get("code"))); break;
                case "/sns/userinfo": json(exchange, 200, wxUserInfo(params.get("access_token"), params.get("openid"))); break;
                default:
                    if (path.startsWith("/photo/") || path.startsWith("/new_photo/")) {
                        image(exchange, path.substring(path.indexOf('/', 1) + 1));
                    } else {
                        json(exchange, 404, fail("no such path " + path));
                    }
            }
        } catch (RuntimeException e) {
            json(exchange, 500, fail(String.valueOf(e)));
        }
    }

    // ---- the app's API

    private Map<String, Object> systemInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[]{"service_weixin", "service_qq", "service_phone", "service_time", "app_index_tips", "app_index_url"}) {
            info.put(key, settings.getProperty(key));
        }
        for (String key : new String[]{"bwp_price", "normal_photo_price", "cloth_photo_price", "show_other_login"}) {
            info.put(key, price(key));
        }
        return info;
    }

    private int price(String key) {
        return Integer.parseInt(settings.getProperty(key).trim());
    }

    private Map<String, Object> login(String type, String key, String name) {
        if (isEmpty(type) || isEmpty(key)) {
            return fail("缺少登录信息");
        }
        for (Map<String, Object> user : users.values()) {
            if ((type + ":" + key).equals(user.get("key"))) {
                return ok(user);
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("name", isEmpty(name) ? "用户" + Math.abs(key.hashCode() % 10000) : name);
        user.put("avatar", "");
        user.put("key", type + ":" + key);
        users.put((String) user.get("token"), user);
        return ok(user);
    }

    private Map<String, Object> search(String keyword, String page) {
        int pageNo = isEmpty(page) ? 1 : Integer.parseInt(page);
        if (isEmpty(keyword) || pageNo < 1) {
            return fail("参数错误");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> spec : catalogue) {
            String text = spec.get("name") + " " + spec.get("spec_px") + " " + spec.get("spec_size");
            boolean all = true;
            for (String token : keyword.trim().split("\\s+")) {
                all &= text.contains(token);
            }
            if (all) {
                found.add(spec);
            }
        }
        int from = (pageNo - 1) * PAGE_SIZE;
        Map<String, Object> answer = ok(null);
        answer.put("data", from < found.size() ? found.subList(from, Math.min(found.size(), from + PAGE_SIZE)) : null);
        return answer;
    }

    private Map<String, Object> createOrder(Map<String, String> p) {
        if (!users.containsKey(String.valueOf(p.get("token")))) {
            return fail("请先登录");
        }
        BufferedImage photo = decode(p.get("photo_wm"));
        if (photo == null) {
            return fail("缺少证件照");
        }
        Map<String, Object> spec = null;
        for (Map<String, Object> s : catalogue) {
            if (String.valueOf(s.get("id")).equals(p.get("spec_id"))) {
                spec = s;
            }
        }
        Order order = new Order();
        synchronized (this) {
            order.id = ++nextOrderId;
        }
        order.orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.id;
        order.token = p.get("token");
        order.title = (spec == null ? "证件照" : spec.get("name")) + (isEmpty(p.get("close_id")) ? "" : "（换装）");
        order.type = isEmpty(p.get("type")) ? 1 : Integer.parseInt(p.get("type"));
        order.hd = "1".equals(p.get("is_bwp_clear"));
        // The rule PreviewActivity shows: the clothes price replaces the normal price, HD adds on.
        order.amount = price(isEmpty(p.get("close_id")) ? "normal_photo_price" : "cloth_photo_price") + (order.hd ? price("bwp_price") : 0);
        order.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.photo = photo;
        BufferedImage source = decode(p.get("photo_data"));
        order.source = source == null ? photo : source;
        orders.put(order.id, order);
        return ok(orderJson(order));
    }

    private Map<String, Object> orderJson(Order order) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", order.id);
        o.put("title", order.title);
        o.put("type", order.type);
        o.put("order_sn", order.orderSn);
        o.put("pay_status", order.payStatus);
        o.put("amount", order.amount);
        o.put("quantity", 1);
        o.put("create_time", order.createTime);
        o.put("photo_name", order.orderSn);
        o.put("photo_name_wm", order.orderSn + "_wm.png");
        o.put("download_url", "http://img.idphoto.example/photo/" + order.orderSn + ".zip");
        return o;
    }

    private void orderInfo(HttpExchange exchange, String id) throws IOException {
        Order order = isEmpty(id) ? null : orders.get(Long.parseLong(id));
        if (order == null) {
            json(exchange, 404, fail("订单不存在"));
        } else {
            json(exchange, 200, ok(orderJson(order)));
        }
    }

    private Map<String, Object> orderList(String token) {
        if (!users.containsKey(String.valueOf(token))) {
            return fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        orders.values().stream().filter(o -> o.token.equals(token))
                .sorted((a, b) -> Long.compare(b.id, a.id)).forEach(o -> list.add(orderJson(o)));
        return ok(list);
    }

    private Map<String, Object> cancel(String token, String id) {
        Order order = isEmpty(id) ? null : orders.get(Long.parseLong(id));
        if (order == null || !order.token.equals(token)) {
            return fail("订单不存在");
        }
        if (order.payStatus != 0) {
            return fail("订单已支付，不能取消");
        }
        orders.remove(order.id);
        return ok(null);
    }

    private Order bySn(String orderSn) {
        for (Order order : orders.values()) {
            if (order.orderSn.equals(orderSn)) {
                return order;
            }
        }
        return null;
    }

    private void wxPay(HttpExchange exchange, String orderSn) throws IOException {
        Order order = bySn(orderSn);
        if (order == null) {
            json(exchange, 200, fail("订单不存在"));
            return;
        }
        // WeChat Pay fills these app-payment fields from its unified order. Here partnerid is
        // fixed and prepayid is "wx" plus 24 hex digits of the MD5 of the order number and amount,
        // so nothing is requested from WeChat. The sign follows WeChat's MD5 scheme: the keys are
        // sorted, joined as key=value&, "key=" plus the merchant key is appended, and the result
        // is upper-cased. This stub uses the fixed key "stub".
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("appid", "YOUR_WX_APP_ID");
        req.put("partnerid", "1900000109");
        req.put("prepayid", "wx" + md5(order.orderSn + order.amount).substring(0, 24));
        req.put("noncestr", md5(UUID.randomUUID().toString()).substring(0, 16));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        req.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEach(e -> signed.append(e.getKey()).append('=').append(e.getValue()).append('&'));
        req.put("sign", md5(signed + "key=stub").toUpperCase());
        json(exchange, 200, req);
    }

    private void alipay(HttpExchange exchange, String orderSn) throws IOException {
        Order order = bySn(orderSn);
        if (order == null) {
            json(exchange, 404, fail("订单不存在"));
            return;
        }
        String biz = "{\"out_trade_no\":\"" + order.orderSn + "\",\"total_amount\":\"" + String.format("%.2f", order.amount)
                + "\",\"subject\":\"" + order.title + "\"}";
        // Alipay's app order string is signed with RSA or RSA2 and carries sign_type, timestamp
        // and version. This one has only four fields, its biz_content is not URL-encoded, and its
        // sign is a plain MD5 of the string.
        String content = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay";
        send(exchange, 200, "text/plain; charset=utf-8", (content + "&sign=" + md5(content)).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the photo and cut services

    private Map<String, Object> makePhoto(String apiKey, byte[] body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!settings.getProperty("api_key").equals(apiKey)) {
            return photoError(answer, 401, "APIKEY无效");
        }
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String id;
        BufferedImage source;
        if (req.has("id")) {
            id = req.get("id").getAsString();
            source = photos.get(id);
            if (source == null) {
                return photoError(answer, 404, "照片已过期，请重新上传");
            }
        } else {
            source = decode(req.has("base64") ? req.get("base64").getAsString() : null);
            if (source == null) {
                return photoError(answer, 400, "无法识别的图片");
            }
            id = UUID.randomUUID().toString();
            photos.put(id, source);
        }
        int width = req.has("pxWidth") ? req.get("pxWidth").getAsInt() : 0;
        int height = req.has("pxHeight") ? req.get("pxHeight").getAsInt() : 0;
        if (width <= 0 || height <= 0 || width > 4000 || height > 4000) {
            return photoError(answer, 400, "尺寸错误");
        }
        Color bg = new Color(Integer.parseInt(req.has("bgColor") ? req.get("bgColor").getAsString() : "ffffff", 16));
        int headTop = req.has("headTop") ? req.get("headTop").getAsInt() : 0;
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(bg);
        g.fillRect(0, 0, width, height);
        // The photo fits below headTop, centred, on the background colour.
        double scale = Math.min((double) width / source.getWidth(), (double) (height - headTop) / source.getHeight());
        int w = (int) Math.round(source.getWidth() * scale);
        int h = (int) Math.round(source.getHeight() * scale);
        g.drawImage(source, (width - w) / 2, headTop + (height - headTop - h) / 2, w, h, null);
        int beauty = 0;
        for (String level : new String[]{"leyelarge", "reyelarge", "mouthlarge", "skinsoft", "skinwhite", "facelift"}) {
            beauty += req.has(level) ? req.get(level).getAsInt() : 0;
        }
        if (beauty > 0) {
            // The beauty levels: a white veil over the photo, the lighter the higher they add up.
            g.setColor(new Color(255, 255, 255, Math.min(beauty * 8, 240)));
            g.fillRect((width - w) / 2, headTop + (height - headTop - h) / 2, w, h);
        }
        if (req.has("clothesID")) {
            // The clothes: a shape over the lower third in a colour of the clothes id.
            g.setColor(new Color(Math.abs(req.get("clothesID").getAsString().hashCode()) & 0xffffff));
            g.fillRoundRect(width / 8, height * 2 / 3, width * 3 / 4, height / 2, width / 4, width / 4);
        }
        g.dispose();
        answer.put("code", 0);
        answer.put("id", id);
        answer.put("result_base64", Base64.getEncoder().encodeToString(encode(result, "png")));
        answer.put("msg_cn", "成功");
        return answer;
    }

    private static Map<String, Object> photoError(Map<String, Object> answer, int code, String msg) {
        answer.put("code", code);
        answer.put("msg_cn", msg);
        return answer;
    }

    private Map<String, Object> cut(byte[] body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedImage image = decode(req.has("file") ? req.get("file").getAsString() : null);
        if (image == null) {
            answer.put("code", "400");
            answer.put("result", "图片无法识别，请换一张照片");
            return answer;
        }
        if (image.getWidth() < 100 || image.getHeight() < 100) {
            answer.put("code", "413");
            answer.put("result", "照片太小，请换一张清晰的照片");
            return answer;
        }
        String name = "cut_" + md5(UUID.randomUUID().toString()).substring(0, 12);
        photos.put(name, image);
        Map<String, Object> result = new HashMap<>();
        result.put("file_name", name + ".png");
        answer.put("code", "200");
        answer.put("result", result);
        return answer;
    }

    // ---- the image host: the variants of an order's photos

    private void image(HttpExchange exchange, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String base = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        String variant = "";
        for (String v : new String[]{"_wm", "_clear", "_ori", "_print", "_n"}) {
            if (base.endsWith(v)) {
                variant = v;
                base = base.substring(0, base.length() - v.length());
            }
        }
        Order order = bySn(base);
        BufferedImage image = order == null ? null : variant(order, variant);
        if (image == null) {
            json(exchange, 404, fail("not found: " + file));
        } else if (ext.equals("zip")) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (String v : new String[]{"", "_print"}) {
                    out.putNextEntry(new ZipEntry(base + v + ".jpg"));
                    out.write(encode(variant(order, v), "jpg"));
                    out.closeEntry();
                }
            }
            send(exchange, 200, "application/zip", zip.toByteArray());
        } else {
            String format = ext.equals("png") ? "png" : "jpg";
            send(exchange, 200, "image/" + (format.equals("png") ? "png" : "jpeg"), encode(image, format));
        }
    }

    private BufferedImage variant(Order order, String variant) {
        switch (variant) {
            case "_wm": {
                BufferedImage wm = copy(order.photo, order.photo.getWidth(), order.photo.getHeight());
                Graphics2D g = wm.createGraphics();
                g.setColor(new Color(128, 128, 128, 120));
                for (int x = -wm.getHeight(); x < wm.getWidth(); x += 24) {
                    g.drawLine(x, wm.getHeight(), x + wm.getHeight(), 0);
                }
                g.dispose();
                return wm;
            }
            case "_clear":
                return order.hd ? copy(order.photo, order.photo.getWidth() * 2, order.photo.getHeight() * 2) : null;
            case "_ori":
                return order.source;
            case "_print": {
                // A 6-inch sheet (1800*1200) with the photo in two rows of four.
                BufferedImage sheet = new BufferedImage(1800, 1200, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = sheet.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 1800, 1200);
                for (int i = 0; i < 8; i++) {
                    g.drawImage(order.photo, 40 + (i % 4) * 440, 40 + (i / 4) * 580, 400, 540, null);
                }
                g.dispose();
                return sheet;
            }
            default:
                return order.photo;
        }
    }

    // ---- WeChat's oauth: codes are single-use, tokens name the user of the code

    private Map<String, Object> wxAccessToken(String code) {
        // Unlike WeChat's access_token endpoint, which also checks appid, secret and grant_type
        // and returns a refresh_token, this stub ignores those parameters and accepts any code it
        // has not seen before. The openid is "o" plus the first 27 hex digits of the MD5 of "wx:"
        // + code, which makes 28 characters. The same code would therefore always name the same
        // user, but a second call with that code gets errcode 40029.
        Map<String, Object> answer = new LinkedHashMap<>();
        if (isEmpty(code) || wxCodes.containsKey(code)) {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
            return answer;
        }
        String openid = "o" + md5("wx:" + code).substring(0, 27);
        String token = md5(UUID.randomUUID().toString());
        wxCodes.put(code, openid);
        wxTokens.put(token, openid);
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        answer.put("openid", openid);
        answer.put("scope", "snsapi_userinfo");
        return answer;
    }

    private Map<String, Object> wxUserInfo(String token, String openid) {
        // WeChat's userinfo also returns fields such as sex, city, country and privilege, but this
        // stub gives only openid, nickname and headimgurl. The nickname is built from characters 1
        // to 4 of the openid. The avatar URL points back at this server, where an /avatar/ path
        // reaches the 404 answer in handle.
        Map<String, Object> answer = new LinkedHashMap<>();
        if (isEmpty(token) || !String.valueOf(openid).equals(wxTokens.get(token))) {
            answer.put("errcode", 40001);
            answer.put("errmsg", "invalid access_token");
            return answer;
        }
        answer.put("openid", openid);
        answer.put("nickname", "微信用户" + openid.substring(1, 5));
        answer.put("headimgurl", baseUrl() + "/avatar/" + openid + ".png");
        return answer;
    }

    // ---- helpers

    private static BufferedImage copy(BufferedImage image, int width, int height) {
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return copy;
    }

    private static BufferedImage decode(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
