/*
 * Sends a guest-login request with action 0 and encryption type 4, then applies the guest
 * configuration the server returns. buildParams adds guest details only when the "nativeGuest"
 * preference is on and the cached AccountInfo is a guest that has a uid but no token. On success,
 * verifyResult copies the strings in sdk_guest_config into SdkSettings and then passes the whole
 * response to LoginHelper.handleGuestLogin.
 */
package app.login;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.sdk.request.UrlConfig;
import app.util.PrefsStore;
import app.util2.JsonUtils;

import account.login.LoginHelper;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginRequest2 extends BaseRequest<Void> {
    public GuestLoginRequest2(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    public static GuestLoginRequest2 create(Context context) {
        GuestLoginRequest2 request = new GuestLoginRequest2(context, UrlConfig.gameCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 0);

        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext protocolContext) throws JSONException {
        JSONObject params = new JSONObject();
        // If the preference is off, the cache is never read and the params stay empty.
        boolean isOpen = PrefsStore.getInstance(getContext()).getBoolean("nativeGuest");
        if (isOpen) {
            AccountInfo info = AccountInfo.loadFromCache(getContext());
            // All four conditions must hold; a cached guest that already has a token sends no
            // extra fields.
            if (info != null &&
                    info.isGuest() &&
                    TextUtils.isEmpty(info.getToken()) &&
                    !TextUtils.isEmpty(info.getUid())) {
                params.put("isGuestFirstLogin", "true");
                params.put("", info.getUid());
                params.put("userName", info.getUserName());
            }
        }
        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int resultCode, Pair2<String, Void> commonPair, JSONObject content) {
        super.verifyResult(protocolContext, resultCode, commonPair, content);

        if (resultCode == 0) {
            // If the config object is missing, SdkSettings is left unchanged, but persistConfig
            // still runs.
            final JSONObject sdkGuestConfig = content.optJSONObject("sdk_guest_config");
            if (sdkGuestConfig != null) {
                String param1 = JsonUtils.optString(sdkGuestConfig, "show_login_default");
                String param2 = JsonUtils.optString(sdkGuestConfig, "support_guest");
                String param3 = JsonUtils.optString(sdkGuestConfig, "login_list");
                String param4 = JsonUtils.optString(sdkGuestConfig, "regist_default");
                String param5 = JsonUtils.optString(sdkGuestConfig, "upgrade_default");
                String param6 = JsonUtils.optString(sdkGuestConfig, "allow_guest_pay");
                String param7 = JsonUtils.optString(sdkGuestConfig, "dont_need_notify_cp");
                String grayMode = JsonUtils.optString(sdkGuestConfig, "gray_mode");
                // Login becomes required only when gray_mode is exactly "1"; any other value turns
                // it off.
                boolean forceLogin = "1".equals(grayMode);
                SdkSettings.getInstance().setLoginRequired(forceLogin);

                // The seven config strings go into SdkSettings in the order they were read, one
                // setter each.
                SdkSettings.getInstance().setSessionId(param1);
                SdkSettings.getInstance().setChannelCode(param2);
                SdkSettings.getInstance().setTags(param3);
                SdkSettings.getInstance().setSdkVersion(param4);
                SdkSettings.getInstance().setUserToken(param5);
                SdkSettings.getInstance().setPayType(param6);
                SdkSettings.getInstance().setSessionToken(param7);
            }

            // Runs for every code 0 response, whether or not sdk_guest_config was present.
            persistConfig(content);
        }

        // Returns true regardless of the result code.
        return true;
    }

    public final void persistConfig(JSONObject content) {
        LoginHelper.handleGuestLogin(getContext(), content);
    }

}
