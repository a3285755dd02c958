/*
 * Performs the initial handshake. buildParams makes a fresh random key, sends it encrypted with
 * the public key held by ProtocolContext, and encrypts each device field under that key.
 * verifyResult then applies the reply: a one-time URL redirect (1004), a public key refresh
 * (1002), a full reset (1003), or success (0). Success stores the account and a session holding
 * the same key, then runs the apply helpers that copy config into ProtocolContext, SdkSettings,
 * UrlConfig, PrefStore and Heartbeat. buildParams must run before verifyResult, since the session
 * takes its key from it. The done and redirected flags are exposed through getters.
 */
package app.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.passport.model.AccountInfo;
import app.net.crypto.AesCipher;
import app.net.crypto.CipherUtil;
import app.net.crypto.EncodingUtil;
import app.tracking.TagUploader;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.JsonUtils;
import app.util2.Logger2;
import app.util2.PrefStore;

public class InitRequest extends BaseRequest<Void> {
    /**
     * redirected is passed in so that a request built after a redirect answers a second 1004
     * without redirecting again.
     */
    public static InitRequest create (Context context, boolean redirected) {
        InitRequest req = new InitRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getInstance());
        req.setEncryptType(0);
        req.setAction((short)0x01);
        req.redirected = redirected;
        return req;
    }

    /**
     * Returns the CUID, or an empty string when the lookup throws or yields null, so callers never
     * receive null.
     */
    public static String getDeviceInfo(Context context) {
        String cuid = "";
        try {
            cuid = DeviceInfo.getCuid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cuid != null ? cuid : "";
    }

    public static byte[] generateKey() {
        return AesCipher.randomKey();
    }

    /**
     * Set by the 1004 redirect, 1002 and 1003 paths; the success path leaves it false.
     */
    public boolean done = false;
    public boolean redirected = false;
    /**
     * The per-request random key. It encrypts each device field, is sent as Sign, is stored in the
     * Session on success and is returned by getSessionKey.
     */
    public byte[] key;

    public InitRequest (Context context, String path, ProtocolContext prot) {
        super(context, path, prot);
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc)
        throws JSONException {

        // The key has to exist before Sign and every putEncrypted call, since both use it. Each
        // buildParams call replaces it with a new key.
        this.key = generateKey();
        JSONObject o = new JSONObject();
        Context context = getContext();

        o.put("Sign", EncodingUtil.encode(CipherUtil.encrypt(pc.getPublicKey(getContext()), this.key)));
        putEncrypted(pc, o, "AppKey", pc.getAppKey());
        // Each device field below receives the same getDeviceInfo value, encrypted separately
        // under the request key.
        putEncrypted(pc, o, "IMSI", getDeviceInfo(context));
        putEncrypted(pc, o, "IMEI", getDeviceInfo(context));
        putEncrypted(pc, o, "AdId", getDeviceInfo(context));
        putEncrypted(pc, o, "MAC1", getDeviceInfo(context));
        putEncrypted(pc, o, "MAC", getDeviceInfo(context));
        putEncrypted(pc, o, "ICCID", getDeviceInfo(context));
        putEncrypted(pc, o, "MCC", getDeviceInfo(context));
        putEncrypted(pc, o, "MNC", getDeviceInfo(context));
        putEncrypted(pc, o, "CUID_ENCRYPT", getDeviceInfo(context));
        // AccountTypePrefer and the version fields are sent as plain values, unlike the fields
        // above.
        o.put("AccountTypePrefer", String.valueOf(pc.getPlatformType(getContext())));
        o.put("AppVersionName", AppUtils.getVersionName(getContext()));
        o.put("AppVersionCode", AppUtils.getVersionCode(getContext()));

        return o;
    }

    /**
     * Preloads the activity config; in verifyResult this runs after the new account and session
     * are stored.
     */
    public final void initSession(ProtocolContext pc, Context context) {
        pc.preloadActivityConfig(context);
    }

    /**
     * When SdkConfig or sdk_91 is missing, the stored flag stays unchanged. Otherwise OpenLogin
     * equal to the string 1 turns the entrance on, and any other value turns it off.
     */
    public final void applyOpenLogin(ProtocolContext pc, Context context, JSONObject data) {
        try {
            JSONObject sdkConfig = data.optJSONObject("SdkConfig");
            if (sdkConfig == null) {
                return;
            }

            JSONObject sdkBaidu = sdkConfig.optJSONObject("sdk_91");
            if (sdkBaidu == null) {
                return;
            }

            String open = JsonUtils.optString(sdkBaidu, "OpenLogin");
            if ("1".equals(open)) {
                PrefStore.setOpen91dkLoginEntrance(context, true);
            } else {
                PrefStore.setOpen91dkLoginEntrance(context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty value is encrypted as the empty string. Requires key to be set first. If
     * encryption throws, the exception is printed and o gets no entry for that key.
     */
    public final void putEncrypted (ProtocolContext pc, JSONObject o, String key, String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            byte[] plain = value.getBytes("utf-8");
            byte[] cipher = AesCipher.encrypt(this.key, plain);
            o.put(key, EncodingUtil.encode(cipher));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open and Force become true only for the string 1. Auto refresh is off only when CheckWay is
     * 2; any other value turns it on. A missing section changes no setting.
     */
    public final void applyRealNameAuth(Context context, JSONObject data) {
        try {
            JSONObject sdkConfig = data.optJSONObject("SdkConfig");
            if (sdkConfig == null) {
                return;
            }

            JSONObject sdkRealNameAuth = sdkConfig.optJSONObject("sdk_RealNameAuth");
            if (sdkRealNameAuth == null) {
                return;
            }

            String open = JsonUtils.optString(sdkRealNameAuth, "Open");
            SdkSettings.getInstance().setRealNameAuthOpen("1".equals(open));

            String force = JsonUtils.optString(sdkRealNameAuth, "Force");
            SdkSettings.getInstance().setRealNameRequired("1".equals(force));

            String checkWay = JsonUtils.optString(sdkRealNameAuth, "CheckWay");
            SdkSettings.getInstance().setAutoRefresh("2".equals(checkWay) ? false : true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int status, Pair2<String, Void> result, JSONObject data) {
        super.verifyResult(pc, status, result, data);
        String sdkSysCallBackUrl = JsonUtils.optString(data, "SdkSysBackCallUrl");
        // Only an unredirected request with a non-empty SdkSysBackCallUrl switches the global URL
        // on 1004. Otherwise 1004 reaches the default case and returns true with nothing changed.
        if (status == 1004 && !TextUtils.isEmpty(sdkSysCallBackUrl) && !this.redirected) {
            UrlConfig.setGameUrl(sdkSysCallBackUrl);
            this.done = true;
            this.redirected = true;
            Logger2.info("BaiduPlatformSDK", " sys url redirection.");
            return true;
        }

        String key, pubKey, sessionId;
        switch (status) {
            case 0:
                key = "SessionId";
                sessionId = JsonUtils.optString(data, key);
                // SessionId must be present and exactly 32 bytes in UTF-8. For example, a
                // 32-character ASCII id passes, while 16 characters fail with a format error.
                if (TextUtils.isEmpty(sessionId)) {
                    result.first = absentError(key);
                    return false;
                }
                byte[] buf = null;
                try {
                    buf = sessionId.getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (buf == null || buf.length != 32) {
                    result.first = formatError(key);
                    return false;
                }
                Session session = new Session();
                session.setSessionId(buf);
                session.setKey(this.key);
                // Without appid, appkey and tpl in the SdkConfig app section, nothing is stored
                // and the reply fails as a SdkConfig format error.
                AccountInfo acct = parseAppConfig(pc, getContext(), data);
                if (acct != null) {
                    pc.setAccount(acct);
                    pc.updateSession(getContext(), session);
                    result.first = "ok";
                    TagUploader.triggerFlush(getContext());

                    String guideUserToBaidu = JsonUtils.optString(data, "GuideUserToBaidu");
                    boolean visitorLogin = "1".equals(guideUserToBaidu);
                    SdkSettings.getInstance().setDebug(visitorLogin);

                    String payUrlState = JsonUtils.optString(data, "PayUrlState");
                    // A PayUrlState of 1 passes true; any other value passes false.
                    UrlConfig.resetCashUrl("1".equals(payUrlState));

                    Number sessionTimeout = JsonUtils.optNumber(data, "KeepAliveTime");
                    // A positive KeepAliveTime sets the delay for the next scheduleHeartbeat;
                    // zero, negative or missing values keep the current one.
                    if (sessionTimeout != null && sessionTimeout.longValue() > 0L) {
                        Heartbeat.intervalMs = sessionTimeout.longValue();
                    }

                    applyBackCallUrl(pc, getContext(), data);
                    applySeda(data);
                    // Each version helper returns false when ConfigureVersion or its own field is
                    // missing. That result is only logged and never fails the init.
                    if (!applyBasicConfigVer(pc, getContext(), data))
                        Logger2.warn("BaiduPlatformSDK", "format BasicConfigVer");
                    if (!applyServerTime(pc, data))
                        Logger2.warn("BaiduPlatformSDK", "format ServerTime");
                    if (!applyErrorDescVer(pc, getContext(), data))
                        Logger2.warn("BaiduPlatformSDK", "format ErrorDescVer");
                    if (!applyPayConfigVer(pc, getContext(), data))
                        Logger2.warn("BaiduPlatformSDK", "format PayConfigVer");
                    if (!applyRealNameAuthVer(pc, getContext(), data))
                        Logger2.warn("BaiduPlatformSDK", "format RealNameAuthVer");
                    initSession(pc, getContext());
                    // applyDefaults clears the real-name requirement before applyRealNameAuth
                    // runs, so a Force of 1 in the reply still wins; swapping the two calls would
                    // lose it.
                    applyDefaults(pc, getContext(), data);
                    applyOpenLogin(pc, getContext(), data);
                    applyPerfConfig(pc, getContext(), data);
                    applyRealNameAuth(getContext(), data);
                    applySchemes(getContext(), data);
                    return true;
                } else {
                    result.first = formatError("SdkConfig");
                    return false;
                }

            case 1002: // server sends a new public key
                key = "PubKey";
                pubKey = JsonUtils.optString(data, key);
                if (!TextUtils.isEmpty(pubKey)) {
                    // The stored public key is replaced and done is set; result.first is left
                    // alone.
                    pc.updatePublicKey(getContext(), pubKey);
                    this.done = true;
                    return true;
                } else {
                    result.first = absentError(key);
                    return false;
                }

            case 1003:
                // Everything in ProtocolContext is reset and done is set; result.first is left
                // alone.
                pc.resetAll(getContext());
                this.done = true;
                return true;

            default:
                // Other statuses return true without changing any state.
                return true;
        }
    }

    /**
     * Returns null on a missing section, on any empty field, or on an exception, so callers only
     * need a null check.
     */
    public final AccountInfo parseAppConfig(ProtocolContext pc, Context context, JSONObject data) {
        try {
            JSONObject sdkConfig = data.optJSONObject("SdkConfig");
            if (sdkConfig == null) {
                return null;
            }

            JSONObject sdkBaidu = sdkConfig.optJSONObject("sdk_baidu");
            if (sdkBaidu == null) {
                return null;
            }

            String appId = JsonUtils.optString(sdkBaidu, "appid");
            String appKey = JsonUtils.optString(sdkBaidu, "appkey");
            String tpl = JsonUtils.optString(sdkBaidu, "tpl");

            if (TextUtils.isEmpty(appId)) {
                return null;
            }

            if (TextUtils.isEmpty(appKey)) {
                return null;
            }

            if (TextUtils.isEmpty(tpl)) {
                return null;
            }

            AccountInfo account = new AccountInfo();
            account.setAppId(appId);
            account.setAppKey(appKey);
            account.setTpl(tpl);
            return account;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins non-empty scheme values, each followed by #; for example, entries a and b give a#b#.
     * If none is non-empty, the stored value stays. An entry that is not an object throws on the
     * cast, and the catch skips the whole step.
     */
    public final void applySchemes(Context context, JSONObject data) {
        StringBuffer sb = new StringBuffer();
        try {
            JSONObject sdkConfig = data.optJSONObject("SdkConfig");
            if (sdkConfig == null) {
                return;
            }

            JSONArray schemes = sdkConfig.optJSONArray("sdk_scheme");
            if (schemes == null) {
                return;
            }

            for (int i = 0; i < schemes.length(); i++) {
                JSONObject schemeObj = (JSONObject) schemes.get(i);
                String scheme = JsonUtils.optString(schemeObj, "scheme");
                if (!TextUtils.isEmpty(scheme)) {
                    sb.append(scheme);
                    sb.append("#");
                }
            }

            String support = sb.toString();
            if (!TextUtils.isEmpty(support)) {
                PrefStore.setSupportSchemeData(context, support);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other version helpers, this returns true only after it has passed a non-empty value
     * on.
     */
    public final boolean applyBasicConfigVer(ProtocolContext pc, Context context, JSONObject data) {
        JSONObject configVer = data.optJSONObject("ConfigureVersion");
        if (configVer == null) {
            return false;
        }

        String basicConfigVer = JsonUtils.optString(configVer, "BasicConfigVer");
        if (!TextUtils.isEmpty(basicConfigVer)) {
            pc.setBasicConfigVer(context, basicConfigVer);
            return true;
        }
        return false;
    }

    public final boolean applyErrorDescVer(ProtocolContext pc, Context context, JSONObject data) {
        JSONObject configVer = data.optJSONObject("ConfigureVersion");
        if (configVer == null) {
            return false;
        }

        String errorDescVer = JsonUtils.optString(configVer, "ErrorDescVer");
        if (!TextUtils.isEmpty(errorDescVer)) {
            pc.updateErrorConfig(context, errorDescVer);
            return true;
        }
        return false;
    }

    /**
     * Ignores its arguments and only clears the real-name requirement.
     */
    public final void applyDefaults(ProtocolContext pc, Context context, JSONObject data) {
        SdkSettings.getInstance().setRealNameRequired(false);
    }

    public final boolean applyPayConfigVer(ProtocolContext pc, Context context, JSONObject data) {
        JSONObject configVer = data.optJSONObject("ConfigureVersion");
        if (configVer == null) {
            return false;
        }

        String payConfigVer = JsonUtils.optString(configVer, "PayConfigVer");
        if (!TextUtils.isEmpty(payConfigVer)) {
            pc.refreshPayConfig(context, payConfigVer);
            return true;
        }
        return false;
    }

    /**
     * Bind-required becomes true only when sdk_perf.Open is the string 1; a missing section keeps
     * the current setting.
     */
    public final void applyPerfConfig(ProtocolContext pc, Context context, JSONObject data) {
        try {
            JSONObject sdkConfig = data.optJSONObject("SdkConfig");
            if (sdkConfig == null) {
                return;
            }

            JSONObject sdkPerf = sdkConfig.optJSONObject("sdk_perf");
            if (sdkPerf == null) {
                return;
            }

            String open = JsonUtils.optString(sdkPerf, "Open");
            if ("1".equals(open)) {
                SdkSettings.getInstance().setBindRequired(true);
            } else {
                SdkSettings.getInstance().setBindRequired(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty RealNameAuthVer is stored as an int. For example, 3 stores 3, while abc stores 0
     * and still returns true.
     */
    public final boolean applyRealNameAuthVer(ProtocolContext pc, Context context, JSONObject data) {
        JSONObject configVer = data.optJSONObject("ConfigureVersion");
        if (configVer == null) {
            return false;
        }

        String realNameAuthVer = JsonUtils.optString(configVer, "RealNameAuthVer");
        if (!TextUtils.isEmpty(realNameAuthVer)) {
            int version = 0;
            try {
                version = Integer.valueOf(realNameAuthVer);
            } catch (Exception e) {
                // not a number: keep version 0
            }
            PrefStore.setAuthenticateVersion(context, version);
            return true;
        }
        return false;
    }

    /**
     * Trims BackCallUrl and makes it the game URL only if java.net.URL accepts it; the URL object
     * is built just to check the format.
     */
    public final boolean applyBackCallUrl(ProtocolContext pc, Context context, JSONObject data) {
        String addr = JsonUtils.optString(data, "BackCallUrl");
        if (addr != null) {
            addr = addr.trim();
        }
        if (TextUtils.isEmpty(addr)) {
            return false;
        }

        try {
            URL url = new URL(addr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        UrlConfig.setGameUrl(addr);

        return true;
    }

    public final boolean applySeda(JSONObject data) {
        String seda = JsonUtils.optString(data, "Seda");
        if (TextUtils.isEmpty(seda)) {
            return false;
        }

        UrlConfig.sdkChannel = seda;
        return true;
    }

    /**
     * ServerTime must match yyyy-MM-dd HH:mm:ss. It is parsed in the device's default time zone,
     * and the epoch milliseconds go to Clock.
     */
    public final boolean applyServerTime(ProtocolContext pc, JSONObject data) {
        String text = JsonUtils.optString(data, "ServerTime");
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(text);
            Clock.setServerTime(date.getTime());
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    @Override
    public String getPath() {
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        }
        return super.getPath();
    }

    public boolean getRedirected() {
        return this.redirected;
    }

    public boolean getDone() {
        return this.done;
    }

    /**
     * The key from the last buildParams call, or null before that call.
     */
    @Override
    public byte[] getSessionKey() {
        return key;
    }
}
