package com.fenrotec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's server (sign-in and billing are not rebuilt here): a small HTTP server on
 * 127.0.0.1, started in-process by the tests and the start. It decodes RequestParams' data, checks
 * its sign, and keeps users, codes and orders in memory. Orders are never paid.
 */
public final class SdkServer {
    /** The product this server serves; another product code fails init. */
    public String productCode = "YOUR_QUICK_PRODUCT_CODE";
    /** What init answers; a test may change it before init. */
    public final JsonObject productConfig = new JsonObject();
    /** New users must pass the real-name check. */
    public boolean realNameDue = false;
    public final Set<String> bannedDevices = new HashSet<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = url();
        productConfig.addProperty("serviceinfo", "<p>Customer service: service@sdk-server.example</p>");
        productConfig.addProperty("serviceState", 1);
        productConfig.addProperty("gift", "1");
        productConfig.addProperty("useBBS", "1");
        productConfig.addProperty("bbsUrl", base + "/bbs");
        productConfig.addProperty("logo", base + "/static/qg_logo.png");
        productConfig.addProperty("useAD", "1");
        productConfig.addProperty("adAppId", "ad-1001");
        productConfig.addProperty("agreementTitle", "Privacy policy");
        productConfig.addProperty("agreementHtml", "<p>We keep your account, device id and orders.</p>");
        JsonArray payTypes = new JsonArray();
        String[][] types = {{"1", "Alipay"}, {"2", "Alipay (web)"}, {"7", "WeChat Pay"},
                {"88", "WeChat Pay (web)"}, {"176", "Pay in the browser"}, {"178", "Scan to pay"}};
        for (String[] type : types) {
            JsonObject payType = new JsonObject();
            payType.addProperty("id", Integer.parseInt(type[0]));
            payType.addProperty("name", type[1]);
            payTypes.add(payType);
        }
        productConfig.add("payTypes", payTypes);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject user(String uid) {
        return users.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/static/qg_logo.png")) {
                send(exchange, "image/png", logo());
            } else if (path.equals("/payH5/giftcenter")) {
                JsonObject p = decode(exchange.getRequestURI().getRawQuery(), "YOUR_SIGN_KEY", true);
                send(exchange, "text/html", ("<html><body><h1>Gifts</h1><p>For user " + p.get("uid").getAsString()
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/payH5/") || path.equals("/bbs")) {
                send(exchange, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject answer = new JsonObject();
                try {
                    JsonElement data = answer(path, decode(body, "", false));
                    answer.addProperty("result", true);
                    answer.add("data", data);
                } catch (IllegalArgumentException refused) {
                    answer.addProperty("result", false);
                    answer.addProperty("message", refused.getMessage());
                }
                send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private JsonElement answer(String path, JsonObject p) {
        if (!productCode.equals(text(p, "productCode"))) {
            throw new IllegalArgumentException("unknown product");
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/v1/system/init":
                data.add("productconfig", productConfig);
                return data;
            case "/v1/system/getNotice":
                data.addProperty("showNode", 1);
                data.addProperty("title", "Maintenance");
                data.addProperty("content", "Servers restart at 04:00.");
                return data;
            case "/v1/system/getAgreement":
                data.addProperty("agreement", "<h1>User agreement</h1><p>Play fair; one account a person.</p>");
                return data;
            case "/v1/auth/login":
                return login(p);
            case "/v1/auth/realName":
                if (text(p, "realName").isEmpty() || text(p, "idCard").isEmpty()) {
                    throw new IllegalArgumentException("Real name and ID card number are required");
                }
                signedIn(p).addProperty("checkrealname", 0);
                return data;
            case "/v1/auth/getUserInfo":
                JsonObject user = signedIn(p);
                data.add("uid", user.get("uid"));
                data.add("phone", user.get("phone"));
                return data;
            case "/v1/auth/sendCode":
                String phone = text(p, "phone");
                if (phone.isEmpty()) {
                    throw new IllegalArgumentException("a phone number is required");
                }
                if (byField("phone", phone) != null) {
                    throw new IllegalArgumentException("该手机已被绑定");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return data;
            case "/v1/auth/bindPhone":
                return bindPhone(p);
            case "/v1/auth/loginByPhone":
                JsonObject owner = byField("phone", text(p, "phone"));
                if (owner == null || !text(owner, "authtoken").equals(text(p, "authToken"))) {
                    throw new IllegalArgumentException("phone login refused");
                }
                return userInfo(owner);
            case "/v1/pay/order":
                return order(p);
            default:
                throw new IllegalArgumentException("no such request: " + path);
        }
    }

    private JsonObject login(JsonObject p) {
        String deviceId = text(p, "deviceId");
        if (bannedDevices.contains(deviceId)) {
            throw new IllegalArgumentException("this device may not log in");
        }
        JsonObject user = byField("authtoken", text(p, "authToken"));
        if (user == null) {
            user = byField("deviceId", deviceId);
        }
        if (user == null) {
            user = new JsonObject();
            String uid = String.valueOf(10001 + users.size());
            user.addProperty("uid", uid);
            user.addProperty("username", "player" + uid);
            user.addProperty("deviceId", deviceId);
            user.addProperty("authtoken", UUID.randomUUID().toString());
            user.addProperty("checkrealname", realNameDue ? 1 : 0);
            users.put(uid, user);
        }
        return userInfo(user);
    }

    private JsonObject bindPhone(JsonObject p) {
        JsonObject user = signedIn(p);
        String phone = text(p, "phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(text(p, "code"))) {
            throw new IllegalArgumentException("wrong code");
        }
        codes.remove(phone);
        user.addProperty("phone", phone);
        user.addProperty("authtoken", UUID.randomUUID().toString());
        return userInfo(user);
    }

    private JsonObject order(JsonObject p) {
        signedIn(p);
        String orderNo = "QG" + (100001 + orders.size());
        int payType = p.get("payType").getAsInt();
        String payParams;
        if (payType == 1) {
            payParams = "out_trade_no=" + orderNo + "&total_amount=" + text(p, "amount") + "&subject=" + text(p, "orderSubject");
        } else if (payType == 7) {
            payParams = "{\"orderNo\":\"" + orderNo + "\",\"amount\":\"" + text(p, "amount") + "\"}";
        } else if (payType >= 178 && payType <= 181) {
            payParams = "weixin://wxpay/bizpayurl?pr=" + orderNo;
        } else {
            payParams = url() + "/payH5/pay/" + payType + "/" + orderNo;
        }
        JsonObject order = p.deepCopy();
        order.addProperty("orderNo", orderNo);
        order.addProperty("paid", false);
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty("payParams", payParams);
        return data;
    }

    /** The user whose uid and auth token the request carries. */
    private JsonObject signedIn(JsonObject p) {
        JsonObject user = users.get(text(p, "uid"));
        if (user == null || !text(user, "authtoken").equals(text(p, "authToken"))) {
            throw new IllegalArgumentException("please log in again");
        }
        return user;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject userdata = new JsonObject();
        userdata.add("uid", user.get("uid"));
        userdata.add("username", user.get("username"));
        JsonObject info = new JsonObject();
        info.add("userdata", userdata);
        info.add("authtoken", user.get("authtoken"));
        info.add("checkrealname", user.get("checkrealname"));
        return info;
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject user : users.values()) {
            if (value.equals(text(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Reads "data=...&sign=...": data is Base64 JSON (encryptType 1) or AES under the MD5 of the
     * key in URL-safe Base64 (encryptType 2); the sign is the MD5 of the sorted "k=v&" and the key.
     */
    private static JsonObject decode(String form, String key, boolean base64Only) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        byte[] data;
        if (base64Only) {
            data = Base64.getMimeDecoder().decode(fields.get("data").replace("%0A", "\n"));
        } else {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            data = cipher.doFinal(Base64.getUrlDecoder().decode(fields.get("data")));
        }
        JsonObject p = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> keys = new ArrayList<>(p.keySet());
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String k : keys) {
            signed.append(k).append('=').append(text(p, k)).append('&');
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : md5(signed.append(key).toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b & 0xff));
        }
        if (!sign.toString().equals(fields.get("sign"))) {
            throw new IllegalArgumentException("sign error");
        }
        return p;
    }

    private static byte[] md5(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, new Color(0x1e, 0x6f, 0xd9).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
