/*
 * Part of the platform server stand-in (see PlatformServer): the init, config, error-description
 * and heartbeat actions, each answered from the request's data.
 */
package stubs.platform;

import app.net.crypto.AesCipher;
import app.net.crypto.EncodingUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;

public final class CoreActions {

    public static final int ACT_INIT = 0x01;
    public static final int ACT_HEARTBEAT = 0x0F;
    public static final int ACT_ERROR_DESC = 14;
    public static final int ACT_CONFIG = 23;

    /** Version of the error table and configs this server hands out. */
    public static final String CONFIG_VERSION = "1";
    /** Heartbeat interval the init answer sets, in milliseconds. */
    public static final long KEEP_ALIVE_MS = 30 * 60 * 1000L;

    public static void register() {
        PlatformServer.register(ACT_INIT, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                return init(request);
            }
        });
        PlatformServer.register(ACT_CONFIG, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                String base = PlatformServer.running().baseUrl();
                JSONObject answer = new JSONObject();
                answer.put("GetPassword_UserBaidu", base + "/passport/getpass?type=baidu");
                answer.put("GetPassword_UserDuoku", base + "/passport/getpass?type=duoku");
                answer.put("GetPassword_User91", base + "/passport/getpass?type=91");
                answer.put("GetPassword_Pay91", base + "/passport/getpass?type=pay");
                answer.put("AnnounceTimeInterval", "3600");
                answer.put("BaiduPassportReigster_Url", base + "/passport/register?appid=" + request.appId);
                return answer;
            }
        });
        PlatformServer.register(ACT_ERROR_DESC, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                JSONObject list = new JSONObject();
                list.put(String.valueOf(PlatformServer.CODE_SESSION_INVALID), "会话已失效，请重新登录");
                list.put(String.valueOf(PlatformServer.CODE_BAD_PACKET), "请求数据有误");
                list.put(String.valueOf(PlatformServer.CODE_UNKNOWN_ACTION), "不支持的请求");
                list.put("18", "登录已过期，请重新登录");
                list.put("Default", "网络请求失败，请稍后重试");
                JSONObject answer = new JSONObject();
                answer.put("ErrorDescList", list);
                return answer;
            }
        });
        PlatformServer.register(ACT_HEARTBEAT, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                // Online time counts the seconds between this session's foreground heartbeats.
                PlatformServer.Session session = request.session;
                long now = System.currentTimeMillis();
                Long last = (Long) session.state.get("LastBeat");
                long online = session.state.containsKey("OnlineTime") ? (Long) session.state.get("OnlineTime") : 0L;
                if (last != null && request.data.optInt("Foreground") == 1) {
                    online += (now - last) / 1000;
                }
                session.state.put("LastBeat", now);
                session.state.put("OnlineTime", online);
                Long limit = (Long) session.state.get("OnlineLimit");
                JSONObject answer = new JSONObject();
                answer.put("OnlineTime", online);
                answer.put("quitDialog", limit != null && online >= limit);
                return answer;
            }
        });
    }

    /**
     * Opens a session with the AES key the client sent under this server's RSA key. A key sealed
     * with another public key does not open: the answer is 1002 with this server's key, which the
     * client stores and retries with.
     */
    static JSONObject init(PlatformServer.Request request) throws Exception {
        PlatformServer server = PlatformServer.running();
        byte[] key;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, server.rsaKeys().getPrivate());
            key = rsa.doFinal(EncodingUtil.decode(request.data.getString("Sign")));
        } catch (Exception sealedForAnotherKey) {
            JSONObject answer = PlatformServer.fail(1002, "public key changed");
            answer.put("PubKey", ((RSAPublicKey) server.rsaKeys().getPublic()).getModulus().toString(16).toUpperCase());
            return answer;
        }
        String appKey = field(request.data, "AppKey", key);
        if (appKey.isEmpty()) {
            return PlatformServer.fail(1001, "invalid AppKey");
        }
        PlatformServer.Session session = PlatformServer.newSession(key, request.appId, appKey);
        session.state.put("CUID", field(request.data, "CUID_ENCRYPT", key));

        JSONObject baidu = new JSONObject();
        baidu.put("appid", String.valueOf(request.appId));
        baidu.put("appkey", appKey);
        baidu.put("tpl", "game" + request.appId);
        JSONObject realName = new JSONObject();
        realName.put("Open", "1");
        realName.put("Force", "0");
        realName.put("CheckWay", "1");
        JSONObject sdkConfig = new JSONObject();
        sdkConfig.put("sdk_baidu", baidu);
        sdkConfig.put("sdk_RealNameAuth", realName);
        JSONObject versions = new JSONObject();
        versions.put("BasicConfigVer", CONFIG_VERSION);
        versions.put("ErrorDescVer", CONFIG_VERSION);
        versions.put("PayConfigVer", CONFIG_VERSION);
        versions.put("RealNameAuthVer", CONFIG_VERSION);

        JSONObject answer = new JSONObject();
        answer.put("SessionId", session.id);
        answer.put("SdkConfig", sdkConfig);
        answer.put("ConfigureVersion", versions);
        answer.put("KeepAliveTime", KEEP_ALIVE_MS);
        answer.put("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("GuideUserToBaidu", "0");
        answer.put("PayUrlState", "0");
        return answer;
    }

    /** A field InitRequest.putEncrypted sealed with the session key. */
    static String field(JSONObject data, String name, byte[] key) throws Exception {
        String sealed = data.optString(name, "");
        if (sealed.isEmpty()) {
            return "";
        }
        return new String(AesCipher.decrypt(key, EncodingUtil.decode(sealed)), StandardCharsets.UTF_8);
    }
}
