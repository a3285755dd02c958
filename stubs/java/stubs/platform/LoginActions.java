/*
 * Part of the platform server stand-in (see PlatformServer): the login and account actions -
 * guest, token, BDUSS and OAuth login, the phone code and phone bind steps, security info and
 * code, access token and the real-name state - answered from the request's data and the accounts
 * this server has made. The "SMS" codes it sends are kept in sentCodes (and logged).
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every account, session link and sent code only in static in-memory maps, so nothing
 * survives the JVM and every test in one process shares the same accounts. A real platform service
 * would keep its accounts between runs. A login ties its account to the session under "User", and
 * the later actions find the user there or by AccessToken.
 */
public final class LoginActions {

    public static final int ACT_GUEST_CONFIG = 0;
    public static final int ACT_BDUSS_LOGIN = 2;
    public static final int ACT_ACCESS_TOKEN = 9;
    public static final int ACT_PHONE_VERIFY = 10;
    public static final int ACT_PHONE_CODE = 0x0B;
    public static final int ACT_SECURITY_INFO = 18;
    public static final int ACT_SECURITY_CODE = 19;
    public static final int ACT_TOKEN_LOGIN = 0x2E;
    public static final int ACT_REAL_NAME = 0x37;
    public static final int ACT_GUEST_LOGIN = 0x3E;
    public static final int ACT_OAUTH_LOGIN = 0x44;

    public static final int CODE_BAD_SIGN = 36001;
    public static final int CODE_BAD_PHONE = 36010;
    public static final int CODE_BAD_CODE = 36011;
    public static final int CODE_PHONE_TAKEN = 36012;
    public static final int CODE_NOT_LOGGED_IN = 18;
    public static final int CODE_GUEST_BIND_TAKEN = 80011;

    /** An account of this server. */
    public static final class Account {
        public String accountId;
        public String uid;
        public String userName;
        public String displayName;
        public String sign;
        public String accessToken;
        public String phone;
        public String passportUid;
        public boolean guest;
        public boolean realName;
    }

    /** Accounts by AccountID. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code "sent" to each phone number. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final AtomicLong nextUid = new AtomicLong(20000000L);

    public static void register() {
        PlatformServer.register(ACT_BDUSS_LOGIN, r -> passportLogin(r));
        PlatformServer.register(ACT_OAUTH_LOGIN, r -> bindGuest(r));
        PlatformServer.register(ACT_TOKEN_LOGIN, r -> tokenLogin(r, r.data.optString("AutoLoginSign")));
        PlatformServer.register(ACT_GUEST_LOGIN, r -> guestLogin(r));
        PlatformServer.register(ACT_GUEST_CONFIG, r -> guestConfig(r));
        PlatformServer.register(ACT_ACCESS_TOKEN, r -> user(r) == null
                ? PlatformServer.fail(CODE_NOT_LOGGED_IN, "登录已过期，请重新登录") : new JSONObject());
        PlatformServer.register(ACT_PHONE_VERIFY, r -> phoneVerify(r));
        PlatformServer.register(ACT_PHONE_CODE, r -> phoneBind(r));
        PlatformServer.register(ACT_SECURITY_INFO, r -> securityInfo(r));
        PlatformServer.register(ACT_SECURITY_CODE, r -> securityCode(r));
        PlatformServer.register(ACT_REAL_NAME, r -> realName(r));
        PlatformServer.registerPath("/realname/", LoginActions::realNamePage);
    }

    /** The account logged in on the request's session, or null. */
    public static Account user(PlatformServer.Request request) {
        Account user = request.session == null ? null : (Account) request.session.state.get("User");
        String token = request.data.optString("AccessToken");
        for (Account a : accounts.values()) {
            if (user == null && !token.isEmpty() && (token.equals(a.uid) || token.equals(a.accessToken))) {
                user = a;
            }
        }
        return user;
    }

    static Account newAccount(String userName, boolean guest) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid.incrementAndGet());
        account.accountId = account.uid;
        account.userName = userName;
        account.displayName = userName;
        account.guest = guest;
        account.sign = PlatformServer.randomHex(32);
        accounts.put(account.accountId, account);
        return account;
    }

    /** The login answer all login actions share; the account becomes the session's user. */
    static JSONObject loginAnswer(PlatformServer.Request request, Account account) throws Exception {
        account.accessToken = PlatformServer.randomHex(32);
        if (request.session != null) {
            request.session.state.put("User", account);
        }
        JSONObject answer = new JSONObject();
        answer.put("Uid", account.uid);
        answer.put("UserName", account.userName);
        answer.put("DisplayName", account.displayName);
        answer.put("HasPhoneNum", account.phone != null ? "1" : "0");
        answer.put("AccessToken", account.accessToken);
        answer.put("BaiduOauthID", account.passportUid != null ? account.passportUid : account.uid);
        answer.put("IsGuest", account.guest ? "1" : "0");
        answer.put("AccountID", account.accountId);
        answer.put("AutoLoginSign", account.sign);
        answer.put("IsRealNameAuth", account.realName ? "1" : "0");
        // The online time the heartbeats of this session counted (CoreActions).
        answer.put("OnlineTime", request.session == null ? 0L : request.session.state.getOrDefault("OnlineTime", 0L));
        return answer;
    }

    /** BDUSS and OAuth login: the passport user (Uid, UserName) gets this server's account. */
    static JSONObject passportLogin(PlatformServer.Request request) throws Exception {
        String passportUid = request.data.optString("Uid");
        if (passportUid.isEmpty() || request.data.optString("BDUSS").isEmpty()) {
            return PlatformServer.fail(CODE_BAD_SIGN, "帐号信息不完整");
        }
        Account account = null;
        for (Account a : accounts.values()) {
            if (passportUid.equals(a.passportUid)) {
                account = a;
            }
        }
        if (account == null) {
            account = newAccount(request.data.optString("UserName"), false);
            account.passportUid = passportUid;
        }
        // The passport tells which phone its user has bound.
        com.baidu.sapi2.SapiAccount passport = com.baidu.sapi2.SapiAccountManager.getInstance()
                .getAccountService().findAccount(request.data.optString("UserName"));
        if (passport != null && passport.bduss.equals(request.data.optString("BDUSS")) && passport.phone != null) {
            account.phone = passport.phone;
        }
        return loginAnswer(request, account);
    }

    /**
     * Binds the guest (AccessToken holds its uid) to the passport user: the guest's account
     * becomes that user's; a passport user who has an account already can't take the guest.
     */
    static JSONObject bindGuest(PlatformServer.Request request) throws Exception {
        Account guest = user(request);
        String passportUid = request.data.optString("Uid");
        if (guest == null || !guest.guest) {
            return passportLogin(request);
        }
        for (Account a : accounts.values()) {
            if (passportUid.equals(a.passportUid)) {
                return PlatformServer.fail(CODE_GUEST_BIND_TAKEN, "该帐号已绑定其他游戏帐号，无法升级游客帐号");
            }
        }
        guest.guest = false;
        guest.passportUid = passportUid;
        guest.userName = request.data.optString("UserName");
        guest.displayName = guest.userName;
        return passportLogin(request);
    }

    static JSONObject tokenLogin(PlatformServer.Request request, String sign) throws Exception {
        Account account = accounts.get(request.data.optString("AccountIDValue"));
        if (account == null || !account.sign.equals(sign)) {
            return PlatformServer.fail(CODE_BAD_SIGN, "登录信息已失效，请重新登录");
        }
        return loginAnswer(request, account);
    }

    /** Guest login with the saved credential; the local placeholder ("0") makes a new guest. */
    static JSONObject guestLogin(PlatformServer.Request request) throws Exception {
        if ("0".equals(request.data.optString("AccountIDValue"))) {
            return loginAnswer(request, newAccount(guestName(), true));
        }
        return tokenLogin(request, request.data.optString("guestAutoLoginSign"));
    }

    static String guestName() {
        return "游客" + PlatformServer.randomHex(8);
    }

    /** The guest settings; a first login of a local guest makes its server account. */
    static JSONObject guestConfig(PlatformServer.Request request) throws Exception {
        JSONObject config = new JSONObject();
        config.put("show_login_default", "0");
        config.put("support_guest", "0");
        config.put("login_list", "");
        config.put("regist_default", "0");
        config.put("upgrade_default", "1");
        config.put("allow_guest_pay", "1");
        config.put("dont_need_notify_cp", "0");
        config.put("gray_mode", "0");
        JSONObject answer = new JSONObject();
        answer.put("sdk_guest_config", config);
        if ("true".equals(request.data.optString("isGuestFirstLogin"))) {
            String name = request.data.optString("userName");
            Account account = newAccount(name.isEmpty() ? guestName() : name, true);
            answer.put("guest_login_result", loginAnswer(request, account));
        }
        return answer;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static void sendCode(String phone) {
        String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        sentCodes.put(phone, code);
        System.out.println("[platform stand-in] SMS to " + phone + ": " + code);
    }

    static boolean codeMatches(String phone, String code) {
        return phone != null && code != null && !code.isEmpty() && code.equals(sentCodes.get(phone));
    }

    /** Sends a code to the phone to bind; changing the phone needs the old phone's code too. */
    static JSONObject phoneVerify(PlatformServer.Request request) throws Exception {
        Account user = user(request);
        String phone = request.data.optString("PhoneNo");
        if (user == null) {
            return PlatformServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (!isPhone(phone)) {
            return PlatformServer.fail(CODE_BAD_PHONE, "手机号格式不正确");
        }
        if ("2".equals(request.data.optString("SecurityType"))
                && !codeMatches(user.phone, request.data.optString("SecurityCode"))) {
            return PlatformServer.fail(CODE_BAD_CODE, "原手机验证码错误");
        }
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) && a != user) {
                return PlatformServer.fail(CODE_PHONE_TAKEN, "该手机号已绑定其他帐号");
            }
        }
        sendCode(phone);
        return new JSONObject();
    }

    /** Binds the phone when its code (and, for a change, the old phone's code) is right. */
    static JSONObject phoneBind(PlatformServer.Request request) throws Exception {
        Account user = user(request);
        String phone = request.data.optString("PhoneNo");
        if (user == null) {
            return PlatformServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        if (!codeMatches(phone, request.data.optString("PhoneCode"))) {
            return PlatformServer.fail(CODE_BAD_CODE, "验证码错误");
        }
        if ("2".equals(request.data.optString("SecurityType"))
                && !codeMatches(user.phone, request.data.optString("SecurityCode"))) {
            return PlatformServer.fail(CODE_BAD_CODE, "原手机验证码错误");
        }
        sentCodes.remove(phone);
        if (user.phone != null) {
            sentCodes.remove(user.phone);
        }
        user.phone = phone;
        return new JSONObject();
    }

    /** The bound phone, masked; a code is sent to it for the check before a change. */
    static JSONObject securityInfo(PlatformServer.Request request) throws Exception {
        Account user = user(request);
        if (user == null || user.phone == null) {
            return PlatformServer.fail(CODE_BAD_PHONE, "帐号未绑定手机");
        }
        sendCode(user.phone);
        JSONObject answer = new JSONObject();
        answer.put("SecurityInfo", user.phone.substring(0, 3) + "****" + user.phone.substring(7));
        return answer;
    }

    static JSONObject securityCode(PlatformServer.Request request) throws Exception {
        Account user = user(request);
        if (user == null || !codeMatches(user.phone, request.data.optString("SecurityCode"))) {
            return PlatformServer.fail(CODE_BAD_CODE, "验证码错误");
        }
        return new JSONObject();
    }

    /** The user's real-name state and the page where it is done. */
    static JSONObject realName(PlatformServer.Request request) throws Exception {
        Account user = user(request);
        if (user == null) {
            return PlatformServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JSONObject answer = new JSONObject();
        answer.put("IsRealNameAuth", user.realName ? "1" : "0");
        answer.put("BaiduOauthID", user.passportUid != null ? user.passportUid : user.uid);
        answer.put("AuthInfo", user.realName ? "已实名" : "未实名");
        answer.put("RealNameAuthUrl", PlatformServer.running().baseUrl() + "/realname/" + user.uid);
        answer.put("IsEnterCashier", "0");
        // The inner cashier is switched on for this game.
        answer.put("BdPayOpen", 1);
        return answer;
    }

    /**
     * The real-name page: /realname/UID shows the form, /realname/UID/submit?name=..&idcard=..
     * records a name with a well-formed 18-character id and answers the JSON the page hands to
     * the SDK's BaiDuMobileGameJsBridge.onRealNameAuthResult.
     */
    static void realNamePage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Account account = null;
        for (Account a : accounts.values()) {
            if (parts.length > 2 && a.uid.equals(parts[2])) {
                account = a;
            }
        }
        String body;
        String type = "text/html; charset=utf-8";
        if (account == null) {
            body = "<html><body>no such user</body></html>";
        } else if (parts.length > 3 && "submit".equals(parts[3])) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String name = query.get("name");
            String idCard = query.get("idcard");
            JSONObject answer = new JSONObject();
            try {
                // Only the shape of the id number is tested. The last of the 18 characters of a
                // resident id is a check digit, and this page never computes it. So numbers that a
                // real identity check would refuse are accepted here.
                if (name == null || name.trim().isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                    answer.put("ResultCode", "1").put("Result", "姓名或身份证号有误");
                } else {
                    account.realName = true;
                    answer.put("ResultCode", "0").put("IsRealNameAuth", "1").put("IsEnterCashier", "0")
                            .put("BaiduOauthID", account.passportUid != null ? account.passportUid : account.uid)
                            .put("AuthInfo", "已实名").put("RealNameAuthUrl", "");
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            body = answer.toString();
            type = "application/json; charset=utf-8";
        } else {
            body = "<html><body><form id=\"f\"><input name=\"name\"/><input name=\"idcard\"/>"
                    + "<button type=\"button\" onclick=\"var f=document.getElementById('f');"
                    + "fetch(location.pathname+'/submit?name='+encodeURIComponent(f.name.value)"
                    + "+'&idcard='+encodeURIComponent(f.idcard.value)).then(function(r){return r.text();})"
                    + ".then(function(t){BaiDuMobileGameJsBridge.onRealNameAuthResult(t);});\">提交</button>"
                    + "</form></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
