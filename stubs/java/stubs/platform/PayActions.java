/*
 * Part of the platform server stand-in (see PlatformServer): the pay actions. It keeps, per
 * account (the logged-in user of LoginActions), a balance in cents, a pay password and the account's
 * records, and, per cash order, its state. Each answer is computed from the request's data:
 * orders are made from the order fields the SDK sends, a balance pays only what the account
 * holds, a pay password must match the one set. Pay channels that end at an outside billing
 * service (Alipay, WeChat, QQ wallet, cards, web pay) leave their order unpaid (state 0) unless a
 * test's own call marks it otherwise (setOrderState); such a channel is charged the order's
 * BankAmount, and the balance share of a merged pay (MergePayment) is held from the account until
 * the order fails. The web pay page (path /pay/web) answers "not paid" the same way. It offers no
 * vouchers, and the inner cashier's group (SDKBdPay) goes to its cashier API stand-in.
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayActions {

    public static final int ACT_CHANNELS = 300;
    public static final int ACT_BALANCE = 301;
    public static final int ACT_BEAN_ORDERS = 302;
    public static final int ACT_CONSUME_ORDERS = 303;
    public static final int ACT_QUERY_CASH_ORDER = 304;
    public static final int ACT_QUERY_CP_ORDER = 305;
    public static final int ACT_SET_PASSWORD = 306;
    public static final int ACT_ACCOUNT_PAY = 350;
    public static final int ACT_ORDER_PARAM = 352;
    public static final int ACT_JUMP_URL = 354;
    public static final int ACT_JUMP_ORDER = 355;
    public static final int ACT_DEBIT_CARD = 361;
    public static final int ACT_GAME_CARD = 362;
    public static final int ACT_MONEY_PAY = 365;
    public static final int ACT_COIN_PAY = 366;
    public static final int ACT_VERIFY_PASSWORD = 368;
    public static final int ACT_CASH_ORDER = 369;
    public static final int ACT_PAY_CONFIG = 371;
    public static final int ACT_ACTIVITIES = 374;
    public static final int ACT_QQ_WALLET = 377;
    public static final int ACT_WEIXIN = 386;
    public static final int ACT_SDK_ORDER = 387;
    public static final int ACT_SDK_ORDER_PARAM = 388;
    public static final int ACT_POLY_ORDER = 399;

    /** Answer codes of refused pay requests. */
    public static final int CODE_BALANCE_SHORT = 3001;
    public static final int CODE_PASSWORD_WRONG = 3002;
    public static final int CODE_NO_ORDER = 3003;

    /** One account of the stand-in. */
    public static final class Account {
        public volatile long balanceCent;
        public volatile String payPassword;
        public final List<JSONObject> beanRecords = new ArrayList<>();
        public final List<JSONObject> consumeRecords = new ArrayList<>();
    }

    /** One cash order. */
    public static final class Order {
        public String serial;
        public String cooperatorSerial;
        public String name;
        public long cent;
        public String channel;
        public String account;
        /** 0 processing (unpaid), 1 paid, 2 failed. */
        public volatile int state;
        /** The balance share held for a merged pay, in cents. */
        public long heldCent;
        public volatile String stateMsg = "处理中";
        public String time;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger serials = new AtomicInteger(1000);
    /** The channel groups the cashier is sent (the AccountPreferType answer's PaymentChannel). */
    private static volatile JSONArray channels = defaultChannels();
    /** The pay notices the cashier is sent (the pay config answer's AnnounceList). */
    private static volatile JSONArray notices = new JSONArray();

    public static void register() {
        PlatformServer.register(ACT_CHANNELS, r -> channelList());
        PlatformServer.register(ACT_PAY_CONFIG, r -> payConfig());
        PlatformServer.register(ACT_ACTIVITIES, r -> new JSONObject().put("ActivityList", new JSONArray()));
        PlatformServer.register(ACT_BALANCE, PayActions::balance);
        PlatformServer.register(ACT_SET_PASSWORD, PayActions::setPassword);
        PlatformServer.register(ACT_VERIFY_PASSWORD, PayActions::verifyPassword);
        PlatformServer.register(ACT_MONEY_PAY, PayActions::balancePay);
        PlatformServer.register(ACT_COIN_PAY, PayActions::balancePay);
        PlatformServer.register(ACT_ACCOUNT_PAY, PayActions::balancePay);
        PlatformServer.register(ACT_CASH_ORDER, PayActions::voucherOrder);
        PlatformServer.register(ACT_ORDER_PARAM, r -> withParameter(newOrder(r), alipayOrderString(r)));
        PlatformServer.register(ACT_SDK_ORDER_PARAM, r -> withParameter(newOrder(r), alipayOrderString(r)).put("Status", 0));
        PlatformServer.register(ACT_SDK_ORDER, r -> new JSONObject().put("Status", 2)
                .put("CashOrderSerial", newOrder(r).serial).put("JumpInfo", ""));
        // The trade token the inner cashier pays the order with.
        PlatformServer.register(ACT_POLY_ORDER, r -> withParameter(newOrder(r), PlatformServer.randomHex(16)));
        PlatformServer.register(ACT_JUMP_URL, PayActions::webPayOrder);
        PlatformServer.register(ACT_JUMP_ORDER, PayActions::webPayOrder);
        PlatformServer.register(ACT_DEBIT_CARD, PayActions::cardOrder);
        PlatformServer.register(ACT_GAME_CARD, PayActions::cardOrder);
        PlatformServer.register(ACT_QQ_WALLET, PayActions::qqWalletOrder);
        PlatformServer.register(ACT_WEIXIN, PayActions::weixinOrder);
        PlatformServer.register(ACT_QUERY_CASH_ORDER, r -> query(r, orders.get(r.data.optString("CashOrderSerial"))));
        PlatformServer.register(ACT_QUERY_CP_ORDER, r -> query(r, byCooperatorSerial(r.data.optString("CooperatorOrderSerial"))));
        PlatformServer.register(ACT_BEAN_ORDERS, r -> records(r, account(token(r)).beanRecords));
        PlatformServer.register(ACT_CONSUME_ORDERS, r -> records(r, account(token(r)).consumeRecords));
        PlatformServer.registerPath("/pay/web", PayActions::webPayPage);
    }

    /** The account of that user (by uid), made on first use with nothing in it. */
    public static Account account(String accessToken) {
        return accounts.computeIfAbsent(accessToken == null ? "" : accessToken, k -> new Account());
    }

    public static Order order(String serial) {
        return orders.get(serial);
    }

    /** For tests: what the outside billing service would have reported for an order; a failed one gives its held share back. */
    public static void setOrderState(String serial, int state, String stateMsg) {
        Order order = orders.get(serial);
        order.state = state;
        order.stateMsg = stateMsg;
        if (state == 2) {
            Account account = account(order.account);
            synchronized (account) {
                account.balanceCent += order.heldCent;
                order.heldCent = 0;
            }
        }
    }

    /** For tests: the channel groups sent to the cashier; null restores the default ones. */
    public static void setChannels(JSONArray groups) {
        channels = groups != null ? groups : defaultChannels();
    }

    /** For tests: the pay notices (marquee) of the cashier, each with AnnounceId, Content, LinkUrl, BeginTime and EndTime. */
    public static void setNotices(JSONArray list) {
        notices = list != null ? list : new JSONArray();
    }

    /** The default channel groups, each group's ID its pay channel (AliPay, WeixinWallet, ...). */
    public static JSONObject channelGroup(String id) throws Exception {
        JSONArray all = defaultChannels();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** The paying account: the uid of the user logged in on the request's session (or of its access token). */
    private static String token(PlatformServer.Request r) {
        LoginActions.Account user = LoginActions.user(r);
        return user != null ? user.uid : r.data.optString("AccessToken");
    }

    private static String yuan(long cent) {
        return String.format(Locale.US, "%.2f", cent / 100.0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JSONObject channelList() throws Exception {
        return new JSONObject().put("PaymentChannel", channels)
                .put("AppKey", PlatformServer.running().merchantKey)
                .put("DealId", "deal-" + PlatformServer.randomHex(8))
                .put("NativeAppId", "native-" + PlatformServer.randomHex(8));
    }

    /** The pay notices (marquee) of the cashier: those set by setNotices, none by default. */
    private static JSONObject payConfig() throws Exception {
        return new JSONObject().put("AnnounceList", notices);
    }

    private static JSONObject group(String id, String name, JSONObject... items) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            list.put(item);
        }
        return new JSONObject().put("ID", id).put("Name", name).put("Channel", list);
    }

    private static JSONObject item(String id, String name, String payId, String payType) throws Exception {
        return new JSONObject().put("ID", id).put("Name", name).put("PayID", payId).put("PayType", payType)
                .put("AmountLimit", "0.01,10000").put("QueryTime", "10");
    }

    private static JSONArray defaultChannels() {
        try {
            JSONObject recharge = item("RechargeCard", "充值卡", "16", "16").put("BankID", "SZX")
                    .put("AmountList", "10,30,50,100").put("CardNoLengthLimit", "17").put("CardPswLengthLimit", "18");
            JSONObject game = item("GameCard", "游戏卡", "17", "17").put("BankID", "JUNNET")
                    .put("AmountList", "5,10,30").put("Ratio", "1").put("CardNoLengthLimit", "16").put("CardPswLengthLimit", "16");
            return new JSONArray()
                    .put(group("AliPay", "支付宝", item("AliKuai", "支付宝", "3", "3")))
                    .put(group("WeixinWallet", "微信支付", item("WeixinWallet", "微信支付", "36", "36")))
                    .put(group("QQWalletPay", "QQ钱包", item("QQWallet", "QQ钱包", "38", "38")))
                    .put(group("TencentPay", "财付通", item("TencentWap", "财付通", "11", "11")))
                    .put(group("Mo9Pay", "先玩后付", item("Mo9Credit", "先玩后付", "30", "30")))
                    .put(group("Bean91Pay", "91豆", item("Bean91", "91豆", "1", "1")))
                    .put(group("RechargeCardPay", "充值卡", recharge))
                    .put(group("GameCardPay", "游戏卡", game))
                    .put(group("BaiduBeanPay", "百度币", item("BaiduBean", "百度币", "2", "2")))
                    .put(group("SDKBdPay", "百度收银台", item("bdPay", "百度收银台", "99", "99")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new unpaid cash order from the order fields every pay request carries. The balance share
     * of a merged pay is held from the account; an order whose share the account lacks fails.
     */
    private static Order newOrder(PlatformServer.Request r) {
        Order order = new Order();
        order.serial = "C" + serials.incrementAndGet();
        order.cooperatorSerial = r.data.optString("CooperatorOrderSerial");
        order.name = r.data.optString("MerchandiseName");
        order.cent = Long.parseLong(r.data.optString("TotalAmount", "0"));
        order.channel = r.data.optString("PayType");
        order.account = token(r);
        order.time = now();
        JSONObject merge = r.data.optJSONObject("MergePayment");
        long share = merge == null ? 0 : merge.optLong("Money");
        Account account = account(order.account);
        synchronized (account) {
            if (share > account.balanceCent) {
                order.state = 2;
                order.stateMsg = "余额不足";
            } else {
                account.balanceCent -= share;
                order.heldCent = share;
            }
        }
        orders.put(order.serial, order);
        return order;
    }

    private static JSONObject withParameter(Order order, String parameter) throws Exception {
        return new JSONObject().put("CashOrderSerial", order.serial).put("Parameter", parameter);
    }

    private static String alipayOrderString(PlatformServer.Request r) {
        return "out_trade_no=" + r.data.optString("CooperatorOrderSerial") + "&subject=" + r.data.optString("MerchandiseName")
                + "&total_fee=" + yuan(Long.parseLong(r.data.optString("BankAmount", "0")));
    }

    private static JSONObject balance(PlatformServer.Request r) throws Exception {
        Account account = account(token(r));
        return new JSONObject().put("AccountMoney", yuan(account.balanceCent))
                .put("PayPasswordSet", account.payPassword != null ? "2" : "0");
    }

    private static JSONObject setPassword(PlatformServer.Request r) {
        String password = r.data.optString("PayPassword");
        if (password.length() < 6) {
            return PlatformServer.fail(CODE_PASSWORD_WRONG, "支付密码至少6位");
        }
        account(token(r)).payPassword = password;
        return new JSONObject();
    }

    private static JSONObject verifyPassword(PlatformServer.Request r) {
        Account account = account(token(r));
        if (account.payPassword == null || !account.payPassword.equals(r.data.optString("PayPassword"))) {
            return PlatformServer.fail(CODE_PASSWORD_WRONG, "支付密码错误");
        }
        return new JSONObject();
    }

    /** Pays the order from the account's balance, only when the balance holds the whole amount. */
    private static JSONObject balancePay(PlatformServer.Request r) throws Exception {
        Account account = account(token(r));
        long cent = Long.parseLong(r.data.optString("TotalAmount", "0"));
        String password = r.data.optString("PayPassword", null);
        if (password != null && !password.equals(account.payPassword)) {
            return PlatformServer.fail(CODE_PASSWORD_WRONG, "支付密码错误");
        }
        synchronized (account) {
            if (cent <= 0 || cent > account.balanceCent) {
                return PlatformServer.fail(CODE_BALANCE_SHORT, "余额不足");
            }
            account.balanceCent -= cent;
        }
        Order order = newOrder(r);
        order.state = 1;
        order.stateMsg = "支付成功";
        paid(account, order, r.data.optString("PayType"));
        return new JSONObject().put("CashOrderSerial", order.serial).put("AccountMoney", yuan(account.balanceCent));
    }

    /** An order paid by a voucher: the stand-in offers no vouchers, so the account holds none to pay with. */
    private static JSONObject voucherOrder(PlatformServer.Request r) {
        return PlatformServer.fail(CODE_NO_ORDER, "没有可用的代金券");
    }

    private static void paid(Account account, Order order, String payName) throws Exception {
        synchronized (account) {
            account.consumeRecords.add(0, new JSONObject().put("AppName", "游戏").put("OrderType", "1")
                    .put("CashOrderSerial", order.serial).put("ItemName", order.name).put("Amount", yuan(order.cent))
                    .put("StartDateTime", order.time).put("OrderStatus", "1").put("StateMsg", order.stateMsg)
                    .put("PayName", payName));
            account.beanRecords.add(0, new JSONObject().put("OrderType", 2).put("OrderSerial", order.serial)
                    .put("Amount", yuan(order.cent)).put("StartDateTime", order.time).put("Channel", payName)
                    .put("OrderMoney", yuan(order.cent)).put("ItemName", order.name));
        }
    }

    private static JSONObject webPayOrder(PlatformServer.Request r) throws Exception {
        Order order = newOrder(r);
        String url = PlatformServer.running().baseUrl() + "/pay/web?serial=" + order.serial;
        return new JSONObject().put("CashOrderSerial", order.serial).put("JumpURL", url);
    }

    /** The web cashier page of an order: it names the order and links back with "not paid". */
    private static void webPayPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String serial = query == null ? "" : query.replaceFirst(".*serial=([^&]*).*", "$1");
        Order order = orders.get(serial);
        String body;
        int status = 200;
        if (order == null) {
            status = 404;
            body = "<html><body>no such order</body></html>";
        } else {
            String back = "bdgame://pay?BDP_91_SDK_ACTION=BDPPayResult&Result=0&Message="
                    + URLEncoder.encode("未支付", "UTF-8") + "&CashOrderSerial=" + serial;
            body = "<html><body><p>" + order.name + " " + yuan(order.cent) + "</p>"
                    + "<a id=\"back\" href=\"" + back + "\">返回</a></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A card order: the card's issuer answers later, so the order stays processing. */
    private static JSONObject cardOrder(PlatformServer.Request r) throws Exception {
        String cardNo = r.data.optString("CardNo");
        String cardPwd = r.data.optString("CardPwd");
        if (cardNo.isEmpty() || cardPwd.isEmpty() || r.data.optString("BankId").isEmpty()) {
            return PlatformServer.fail(CODE_NO_ORDER, "卡号或密码为空");
        }
        return new JSONObject().put("CashOrderSerial", newOrder(r).serial);
    }

    private static JSONObject qqWalletOrder(PlatformServer.Request r) throws Exception {
        Order order = newOrder(r);
        // The Sig here is random hex, unlike a real QQ wallet order, whose Sig is computed from
        // the order's fields with the merchant's key by the SigType method, so only a client that
        // passes it on unchecked goes further with it.
        return new JSONObject().put("CashOrderSerial", order.serial).put("TokenId", PlatformServer.randomHex(32))
                .put("AppId", "qwallet" + r.appId).put("Nonce", PlatformServer.randomHex(16)).put("PubAcc", "")
                .put("BargainorId", "1000" + r.appId).put("Sig", PlatformServer.randomHex(40)).put("SigType", "HMAC-SHA1");
    }

    private static JSONObject weixinOrder(PlatformServer.Request r) throws Exception {
        Order order = newOrder(r);
        // The sign here is random hex, unlike a real WeChat Pay app request, whose sign is
        // computed over the other fields with the merchant's key; prepayid is built from the order
        // serial here rather than issued by WeChat's own order call.
        JSONObject parameter = new JSONObject().put("appid", "wx" + r.appId).put("partnerid", "1900" + r.appId)
                .put("prepayid", "wx" + order.serial).put("package", "Sign=WXPay")
                .put("noncestr", PlatformServer.randomHex(16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("sign", PlatformServer.randomHex(32));
        return new JSONObject().put("CashOrderSerial", order.serial).put("Parameter", parameter.toString())
                .put("UpgradeUrl", "").put("UpgradeVersion", 0).put("", false);
    }

    /** The latest order made for that game order serial. */
    public static Order byCooperatorSerial(String cooperatorSerial) {
        Order found = null;
        for (Order order : orders.values()) {
            if (order.cooperatorSerial.equals(cooperatorSerial)
                    && (found == null || order.serial.compareTo(found.serial) > 0)) {
                found = order;
            }
        }
        return found;
    }

    private static JSONObject query(PlatformServer.Request r, Order order) throws Exception {
        if (order == null || !order.account.equals(token(r))) {
            return PlatformServer.fail(CODE_NO_ORDER, "订单不存在");
        }
        return new JSONObject().put("CashOrderSerial", order.serial).put("CooperatorOrderSerial", order.cooperatorSerial)
                .put("OrderMoney", yuan(order.cent)).put("OrderStatus", String.valueOf(order.state))
                .put("StatusMsg", order.stateMsg).put("PayDesc", order.stateMsg);
    }

    private static JSONObject records(PlatformServer.Request r, List<JSONObject> all) throws Exception {
        int size = Math.max(1, r.data.optInt("PageSize", 20));
        int index = Math.max(1, r.data.optInt("PageIndex", 1));
        JSONArray page = new JSONArray();
        synchronized (all) {
            for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
                page.put(all.get(i));
            }
            return new JSONObject().put("TotalPage", (all.size() + size - 1) / size).put("OrderList", page);
        }
    }
}
