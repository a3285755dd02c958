/*
 * Logs in with an access token together with BDUSS, uid and user name. On success it gives the
 * AccountInfo a type-0 credential built from the reply's AccountID and AutoLoginSign, plus the
 * request's own BDUSS. BaseLoginRequest.verifyResult runs the shared reply checks before
 * parseLoginResult and saves the account after it.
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
 * 使用AccessToken登录
 */
public class OauthLoginRequest extends BaseLoginRequest {

    public String accessToken;
    public String userName;
    public String bduss;
    public String uid;

    public OauthLoginRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * 创建Oauth登陆model
     */
    public static OauthLoginRequest createOauth(Context context, String token, String userName, String bduss,
            String uid) {
        OauthLoginRequest request = new OauthLoginRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(4);
        // Only the action code differs from the other login requests; the path, encrypt type and
        // field setup follow the same pattern.
        request.setAction((short) 0x44L);

        request.accessToken = token;
        request.userName = userName;
        request.bduss = bduss;
        request.uid = uid;

        return request;
    }


    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("BDUSS", bduss);
        jsonObject.put("Uid", uid);
        jsonObject.put("UserName", userName);
        return jsonObject;
    }

    @Override
    public Pair2<Boolean, String> parseLoginResult(AccountInfo accountInfo, JSONObject jsonObject) {
        super.parseLoginResult(accountInfo, jsonObject);
        Pair2 result = new Pair2<Object, Object>(Boolean.TRUE, null);

        String accountId = JsonUtils.optString(jsonObject, "AccountID");
        // A missing AccountID or AutoLoginSign returns a failed pair with the absent-field
        // message, which the base class copies into result.first.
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
        // The credential type is fixed at 0 here, so HasEmail_91 is not checked and the session is
        // saved unless shouldSaveSession was cleared.
        sessionToken.setType(0);
        sessionToken.setUid(accountId);
        sessionToken.setSign(autoLoginSign);

        accountInfo.setNickName(userName);
        accountInfo.setCredential(sessionToken);
        accountInfo.setBduss(bduss);

        return result;
    }

    /**
     * 已配置地址时使用配置的地址
     */
    @Override
    public String getPath() {
        // Same address rule as BaseLoginRequest: a non-empty UrlConfig.gameCallUrl overrides the
        // base path.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        } else {
            return super.getPath();
        }
    }
}
