/*
 * Logs in with a BDUSS value, a user name and a uid. It turns the reply into a type-0 credential
 * and stores online-time, real-name and anti-addiction data on the AccountInfo. createBduss builds
 * the request, buildParams sends the three fields, and BaseLoginRequest.verifyResult calls
 * parseLoginResult after the shared fields pass.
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
 * 
 *         使用BDUSS登录
 */
public class BdussLoginRequest extends BaseLoginRequest {

    public String bduss;
    public String userName;
    public String uid;

    public BdussLoginRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * 创建bduss登陆model
     */
    public static BdussLoginRequest createBduss(Context context, String userName, String bduss, String uid) {
        // Uses UrlConfig.gameCallUrl as the path, encrypt type 4 and action 2, following the same
        // factory pattern as the sibling requests with their own action codes.
        BdussLoginRequest request = new BdussLoginRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 2);

        request.bduss = bduss;
        request.userName = userName;
        request.uid = uid;

        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("BDUSS", bduss);
        jsonObject.put("UserName", userName);
        jsonObject.put("Uid", uid);
        return jsonObject;
    }

    @Override
    public Pair2<Boolean, String> parseLoginResult(AccountInfo accountInfo, JSONObject jsonObject) {
        // The base hook's return value is discarded; only the local pair below is returned.
        super.parseLoginResult(accountInfo, jsonObject);
        Pair2 result = new Pair2<Object, Object>(Boolean.TRUE, null);

        String accountId = JsonUtils.optString(jsonObject, "AccountID");
        // AccountID and AutoLoginSign are required; the first one missing sets first to false and
        // puts its error message in second.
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
        // Type 0 is fixed here, so the base class never asks this reply for HasEmail_91 and the
        // session is saved unless shouldSaveSession was cleared.
        sessionToken.setType(0);
        sessionToken.setUid(accountId);
        sessionToken.setSign(autoLoginSign);

        accountInfo.setNickName(userName);
        accountInfo.setCredential(sessionToken);
        accountInfo.setBduss(bduss);

        // OnlineTime, IsRealNameAuth and AntiAddictionTime are optional; an absent value leaves
        // the account unchanged.
        Number expireTime = JsonUtils.optNumber(jsonObject, "OnlineTime");
        if (expireTime != null) {
            accountInfo.setExpireTime(expireTime.longValue());
        }
        //实名认证状态
        String isRealNameAuth = JsonUtils.optString(jsonObject, "IsRealNameAuth");
        if (!TextUtils.isEmpty(isRealNameAuth)) {
            // A non-numeric IsRealNameAuth is logged and skipped without failing the login.
            try {
                accountInfo.setLoginType(Integer.parseInt(isRealNameAuth));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Number antiAddictionTime = JsonUtils.optNumber(jsonObject, "AntiAddictionTime");
        if (antiAddictionTime != null) {
            accountInfo.setLoginTime(antiAddictionTime.longValue());
        }

        return result;
    }
}
