package stubs.poly;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the inner cashier's API server (a billing service, not rebuilt): a small HTTP
 * server on 127.0.0.1 at an ephemeral port. Point the cashier at it with the system property
 * "poly.api.host" = {@link #url()}. It answers each call from the request's form: the channel
 * list, the price (total minus the channel's and the coupon's discount), orders charged that
 * price, order state, signs, statistics and commission uploads. A form signed with "s" must carry the signature of
 * the merchant key set by {@link #setAppKey}. Orders stay unpaid and signs unsigned unless a
 * test's own call ({@link #markPaid}, {@link #markSigned}) says otherwise.
 */
public class PolyApiServer {
    /** A 1x1 grey PNG for channel icons. */
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private String appKey = "";
    private final Map<String, Long> channelReduce = new HashMap<>();
    private final Map<String, Long> coupons = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> signed = new HashSet<>();
    private final Map<String, Set<String>> tokenSigns = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private String rightCode;
    private long rightPrice;
    private long rightReduce;
    private String riskType = "";
    private String verifyParams = "";
    private long signStatusDelay;
    private int orderCount;
    private int iconHits;

    public PolyApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        channelReduce.put("BAIDU-ALIPAY-WISE", 0L);
        channelReduce.put("BAIDU-SUPER-WECHAT-WISE", 100L);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAppKey(String key) {
        appKey = key;
    }

    /**
     * A coupon the price calculation knows: its id and the fen it cuts. With a membership right
     * offered, a coupon whose id starts with "VIP" is a member coupon.
     */
    public synchronized void addCoupon(String couponId, long cutMoney) {
        coupons.put(couponId, cutMoney);
    }

    /**
     * A membership right offered with the order: choosing it adds its price and takes its
     * discount off the order; the channel list then also carries the membership guide.
     */
    public synchronized void setRight(String code, long price, long reduce) {
        rightCode = code;
        rightPrice = price;
        rightReduce = reduce;
    }

    /** Makes the next pay answer a risk step instead of an order, with its verify parameters (JSON). */
    public synchronized void setRisk(String type, String verifyJson) {
        riskType = type;
        verifyParams = Base64.getEncoder().encodeToString(verifyJson.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void markPaid(String payOrderNo) {
        paid.add(payOrderNo);
    }

    /** Makes the sign status query answer only after delayMillis (to let the caller's timeout pass). */
    public synchronized void setSignStatusDelay(long delayMillis) {
        signStatusDelay = delayMillis;
    }

    public synchronized void markSigned(String signInfo) {
        signed.add(signInfo);
    }

    /** The forms received on a path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (path.equals(r.get(":path"))) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized int iconHits() {
        return iconHits;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/icon/")) {
            synchronized (this) {
                iconHits++;
            }
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            reply(exchange, 200, ICON);
            return;
        }
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        long delay;
        synchronized (this) {
            delay = path.equals("/cashier/sign/status") ? signStatusDelay : 0;
        }
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        JSONObject answer;
        try {
            synchronized (this) {
                Map<String, String> logged = new HashMap<>(form);
                logged.put(":path", path);
                requests.add(logged);
                answer = answer(path, form);
            }
        } catch (JSONException e) {
            answer = error(500, e.getMessage());
        }
        if (answer == null) {
            reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (form.containsKey("s") && !form.get("s").equals(sign(form))) {
            return error(110, "sign error");
        }
        JSONObject data = new JSONObject();
        switch (path) {
            case "/cashier/channelList": {
                if (empty(form.get("appKey")) || empty(form.get("dealId")) || empty(form.get("totalAmount"))) {
                    return error(2, "appKey, dealId and totalAmount are required");
                }
                JSONArray channels = new JSONArray();
                channels.put(channel("BAIDU-ALIPAY-WISE", "Alipay", 1));
                channels.put(channel("BAIDU-SUPER-WECHAT-WISE", "WeChat", 0));
                data.put("payChannels", channels);
                if (rightCode != null) {
                    data.put("rightInfo", new JSONObject().put("right_code", rightCode).put("title", "Member")
                            .put("price", String.valueOf(rightPrice)).put("price_unit", "month")
                            .put("right_agreement_info", new JSONObject().put("title", "Member agreement"))
                            .put("close_dialog_info", new JSONObject().put("content", "Membership kept"))
                            .put("assist_infos", new JSONArray()));
                    data.put("duVipGuide", new JSONObject().put("display_msg", "Save with membership")
                            .put("icon_url", url() + "/icon/member.png")
                            .put("redirect_display_msg", "More").put("redirect_url", url() + "/member"));
                }
                if (!coupons.isEmpty()) {
                    JSONArray list = new JSONArray();
                    list.put(new JSONObject().put("type", -1).put("payText", "No coupon").put("isSelected", 1));
                    for (Map.Entry<String, Long> c : coupons.entrySet()) {
                        JSONObject coupon = new JSONObject().put("couponId", c.getKey()).put("type", 0)
                                .put("payText", c.getKey()).put("cutMoney", c.getValue());
                        if (rightCode != null && c.getKey().startsWith("VIP")) {
                            // A member coupon: taking it asks first to take the membership too.
                            coupon.put("isRight", 1).put("title", 1).put("confirmDialog", new JSONObject()
                                    .put("title", "Member coupon").put("content", "Take the membership?")
                                    .put("confirmTxt", "Take").put("exitTxt", "No"));
                        }
                        list.put(coupon);
                    }
                    data.put("coupons", list);
                }
                return ok(data);
            }
            case "/cashier/calcPrice": {
                JSONObject price = price(form);
                if (price.has("errno")) {
                    return price;
                }
                long total = Long.parseLong(form.get("totalAmount"));
                data.put("payMoney", price.getLong("pay")).put("reduceMoney", total - price.getLong("pay"));
                return ok(data);
            }
            case "/cashier/pay": {
                if (empty(form.get("tradeToken")) || empty(form.get("payChannel")) || empty(form.get("totalAmount"))) {
                    return error(5, "tradeToken, payChannel and totalAmount are required");
                }
                if (!riskType.isEmpty()) {
                    data.put("riskType", riskType).put("verifyParams", verifyParams)
                            .put("authId", "auth-" + (++orderCount));
                    riskType = "";
                    return ok(data);
                }
                JSONObject price = price(form);
                if (price.has("errno")) {
                    return price;
                }
                // The channel is charged the order's price after its coupon and discounts.
                String orderNo = "P" + (++orderCount);
                JSONObject payInfo = new JSONObject().put("orderInfo", "trade_no=" + orderNo
                        + "&total=" + price.getLong("pay"));
                data.put("payOrderNo", orderNo).put("orderId", form.get("tradeToken")).put("payInfo", payInfo)
                        .put("commission", new JSONObject().put("payOrderNo", orderNo)
                                .put("amount", price.getLong("pay")));
                orders.put(orderNo, data);
                return ok(data);
            }
            case "/cashier/orderStatus": {
                if ("sign".equals(form.get("queryType"))) {
                    return ok(data.put("payStatus", signed.contains(form.get("token")) ? 2 : 1));
                }
                String orderNo = form.get("payOrderNo");
                if (!orders.containsKey(orderNo)) {
                    return error(7, "no such order");
                }
                return ok(data.put("payOrderNo", orderNo).put("payStatus", paid.contains(orderNo) ? 2 : 1));
            }
            case "/cashier/statistics":
                if (empty(form.get("data"))) {
                    return error(8, "no data");
                }
                return ok(data);
            case "/cashier/commission":
                new JSONArray(form.get("data"));
                return ok(data);
            case "/cashier/sign/apply":
            case "/cashier/autoSign": {
                String signInfo = "sign-" + (++orderCount);
                String channel = form.containsKey("payChannel") ? form.get("payChannel") : "BAIDU-ALIPAY-WISE";
                // Alipay signs in its own app; other channels are signed by this server.
                data.put("payChannel", channel).put("signInfo", signInfo)
                        .put("signLogicType", channel.contains("ALIPAY") ? "SING_TO_CHANNLE" : "SIGN_BY_SERVER")
                        .put("signPromptData", new JSONObject().put("guideSignTitleTxt", "Open no-password pay")
                                .put("guideSignTxt", "Pay without a password").put("guideSignColor", "#333333"));
                return ok(data);
            }
            case "/cashier/sign/status":
                return ok(data.put("signStatus", signed.contains(form.get("signInfo")) ? 1 : 0));
            case "/cashier/autoSign/channels": {
                JSONArray channels = new JSONArray();
                channels.put(channel("BAIDU-ALIPAY-WISE", "Alipay", 1));
                data.put("signChannels", channels).put("titlePrompt", "Auto renew").put("buttonPrompt", "Open")
                        .put("showAmountFlag", false).put("signPromptData", "Renews monthly");
                return ok(data);
            }
            case "/cashier/autoRenewal/operate":
            case "/cashier/freePay/sign":
            case "/cashier/freePay/unsign": {
                Set<String> signs = signs(form.get("token"));
                String product = path.startsWith("/cashier/freePay") ? "freePay" : "autoRenewal";
                boolean sign = path.equals("/cashier/freePay/sign") || "1".equals(form.get("operateType"));
                if (sign) {
                    signs.add(product);
                } else {
                    signs.remove(product);
                }
                return ok(data.put("status", 0).put("message", sign ? "signed" : "unsigned"));
            }
            case "/cashier/autoRenewal/list":
            case "/cashier/freePay/list": {
                String product = path.startsWith("/cashier/freePay") ? "freePay" : "autoRenewal";
                JSONArray list = new JSONArray();
                if (signs(form.get("token")).contains(product)) {
                    list.put(new JSONObject().put("signNo", product + "-" + form.get("token"))
                            .put("payChannel", "BAIDU-ALIPAY-WISE").put("productName", product).put("signStatus", 1));
                }
                return ok(data.put("signList", list));
            }
            case "/cashier/autoRenewal/status":
                return ok(data.put("signStatus", signs(form.get("token")).contains("autoRenewal") ? 1 : 0));
            default:
                return null;
        }
    }

    /** The price of the form's order: total minus the channel's and the coupon's cut, plus a chosen right; or an error. */
    private JSONObject price(Map<String, String> form) throws JSONException {
        long total = Long.parseLong(form.get("totalAmount"));
        Long reduce = channelReduce.get(form.get("payChannel"));
        if (reduce == null) {
            return error(3, "unknown channel");
        }
        String couponId = form.get("couponId");
        long cut = couponId == null ? 0 : coupons.containsKey(couponId) ? coupons.get(couponId) : -1;
        if (cut < 0) {
            return error(4, "unknown coupon");
        }
        long right = 0;
        if (form.containsKey("rightCode")) {
            if (!form.get("rightCode").equals(rightCode)) {
                return error(9, "unknown right");
            }
            right = rightPrice - rightReduce;
        }
        return new JSONObject().put("pay", Math.max(1, total - reduce - cut + right));
    }

    private Set<String> signs(String token) {
        Set<String> set = tokenSigns.get(token);
        if (set == null) {
            set = new HashSet<>();
            tokenSigns.put(token, set);
        }
        return set;
    }

    private JSONObject channel(String id, String name, int selected) throws JSONException {
        return new JSONObject().put("payChannel", id).put("displayName", name).put("isSelected", selected)
                .put("icon", url() + "/icon/" + id + ".png");
    }

    private String sign(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("s")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errno", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(int errno, String msg) {
        try {
            return new JSONObject().put("errno", errno).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
