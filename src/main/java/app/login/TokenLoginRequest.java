/*
 * Logs in with a saved AuthToken. buildParams sends its type, uid, sign and user name, and
 * parseLoginResult builds a new credential of the same type from the reply's AccountID and
 * AutoLoginSign. It also copies BDUSS from the cached account and reads optional online-time,
 * real-name and anti-addiction values. A type-0 token must also pass RealNameChecker. Error code
 * 36005 passes the original token to ProtocolContext.login.
 */
package app.login;

import app.account.auth.RealNameChecker;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;
import app.util2.ResourceUtil;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginRequest extends BaseLoginRequest {

    public AuthToken token;
    public String userName;

    public TokenLoginRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * 
     * @param userName
     *            显示用户昵称
     * @param token
     *            不为null
     */
    public static TokenLoginRequest createTokenLogin(Context context, String userName, AuthToken token) {
        TokenLoginRequest request = new TokenLoginRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 0x2eL);
        // An empty user name leaves the field null rather than storing an empty string.
        if (!TextUtils.isEmpty(userName)) {
            request.userName = userName;
        }
        request.token = token;
        // The token must be non-null; for non-zero types the renewed login is not passed to
        // saveLogin, though it still reaches the account cache.
        if (token.getType() != 0) {
            request.setShouldSaveSession(false);
        }

        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccountIDType", String.valueOf(token.getType()));
        jsonObject.put("AccountIDValue", token.getUid());
        jsonObject.put("AutoLoginSign", token.getSign());
        jsonObject.put("UserName", userName);
        return jsonObject;
    }

    @Override
    public boolean handleServerError(ProtocolContext managerSession, int errno, Pair2<String, Object> result,
            JSONObject jsonObject) {
        if (errno == 36005) {
            // Code 36005 starts a fresh login with the same token; the method still returns true
            // and leaves result unchanged.
            managerSession.login(getContext(), token);
        }

        return true;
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
        // Keeping the original type decides both the HasEmail_91 check in the base class and the
        // real-name check below.
        sessionToken.setType(token.getType());
        sessionToken.setUid(accountId);
        sessionToken.setSign(autoLoginSign);

        accountInfo.setNickName(userName);
        accountInfo.setCredential(sessionToken);

        // This reply has no BDUSS, so it comes from the previously cached account when one exists.
        AccountInfo oldAccountInfo = AccountInfo.loadFromCache(getContext());
        if (oldAccountInfo != null) {
            accountInfo.setBduss(oldAccountInfo.getBduss());
        }

        Number expireTime = JsonUtils.optNumber(jsonObject, "OnlineTime");
        if (expireTime != null) {
            accountInfo.setExpireTime(expireTime.longValue());
        }
        //实名认证状态
        String isRealNameAuth = JsonUtils.optString(jsonObject, "IsRealNameAuth");
        if (!TextUtils.isEmpty(isRealNameAuth)) {
            try {
                // A non-numeric IsRealNameAuth is logged and ignored rather than failing the
                // login.
                accountInfo.setLoginType(Integer.parseInt(isRealNameAuth));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Number antiAddictionTime = JsonUtils.optNumber(jsonObject, "AntiAddictionTime");
        if (antiAddictionTime != null) {
            accountInfo.setLoginTime(antiAddictionTime.longValue());
        }

        // 类型为0的token还需通过实名校验
        if (accountInfo.getCredential().getType() == 0
        		&& !RealNameChecker.checkAuth(getContext(), accountInfo)) {
            result.first = Boolean.FALSE;
            result.second = ResourceUtil.getStringByName(getContext(), "bdp_error_token_invalid");
            return result;
        }

        return result;
    }

}
