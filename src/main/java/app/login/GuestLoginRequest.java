/*
 * Logs in again with a stored guest token. buildParams sends the token's type, uid and sign, and
 * parseLoginResult replaces them with the reply's AccountID and AutoLoginSign while keeping the
 * old token type. The BDUSS of the previously cached account is carried over, and error code 36005
 * passes the original token to ProtocolContext.login.
 */
package app.login;

import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用游客登录
 */
public class GuestLoginRequest extends BaseLoginRequest {

    public AuthToken token;
    public String userName;

    public GuestLoginRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * The token must be non-null because its type is read here; a non-zero type turns off the
     * session save in BaseLoginRequest.
     */
    public static GuestLoginRequest createGuestLogin(Context context, String userName, AuthToken token) {
        GuestLoginRequest request = new GuestLoginRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 0x3eL);

        request.userName = userName;
        request.token = token;
        if (token.getType() != 0) {
            request.setShouldSaveSession(false);
        }

        return request;
    }

    @Override
    public Pair2<Boolean, String> parseLoginResult(AccountInfo accountInfo, JSONObject jsonObject) {
        super.parseLoginResult(accountInfo, jsonObject);
        Pair2 result = new Pair2<Object, Object>(Boolean.TRUE, null);
        String accountId = JsonUtils.optString(jsonObject, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.first = Boolean.FALSE;
            result.second = absentError("AccountID");
            return result;
        }

        String autoLoginSign = JsonUtils.optString(jsonObject, "AutoLoginSign");
        if (TextUtils.isEmpty(autoLoginSign)) {
            result.first = Boolean.FALSE;
            result.second = absentError("AutoLoginSign");
            return result;
        }

        AuthToken sessionToken = new AuthToken();
        // Keeping the request token's type means a type-2 guest token triggers the HasEmail_91
        // check in the base class.
        sessionToken.setType(token.getType());
        sessionToken.setUid(accountId);
        sessionToken.setSign(autoLoginSign);

        accountInfo.setNickName(userName);
        accountInfo.setCredential(sessionToken);

        // The reply carries no BDUSS, so the cached account supplies it; with no cached account it
        // stays unset.
        AccountInfo oldAccountInfo = AccountInfo.loadFromCache(getContext());
        if (oldAccountInfo != null) {
            accountInfo.setBduss(oldAccountInfo.getBduss());
        }

        return result;
    }

    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccountIDType", String.valueOf(token.getType()));
        jsonObject.put("AccountIDValue", token.getUid());
        // The sign is sent under guestAutoLoginSign, whereas TokenLoginRequest sends it as
        // AutoLoginSign.
        jsonObject.put("guestAutoLoginSign", token.getSign());
        return jsonObject;
    }

    @Override
    public boolean handleServerError(ProtocolContext managerSession, int errno, Pair2<String, Object> result,
            JSONObject jsonObject) {
        if (errno == 36005) {
            managerSession.login(getContext(), token);
        }

        // Returns true for every non-zero code, including 36005, and leaves result unchanged.
        return true;
    }
}
