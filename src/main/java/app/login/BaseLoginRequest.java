/*
 * Handles replies for every login request. verifyResult checks the shared reply fields, builds an
 * AccountInfo, and lets the subclass add its own fields through parseLoginResult. It then saves
 * the account and stores it as the request result. Subclasses supply the request parameters and
 * may override handleServerError for non-zero codes; verifyResult is final, so the order of checks
 * stays fixed. A failure puts a message in result.first and returns false, while success puts "ok"
 * there and the account in result.second.
 */
package app.login;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.VisitorBindActivity;

import org.json.JSONObject;

/**
 * 登陆Model基类
 */
public class BaseLoginRequest extends BaseRequest<Object> {

    /**
     * When false, a successful login still reaches the account cache but is not passed to
     * ProtocolContext.saveLogin; the token-based subclasses clear it for non-zero token types.
     */
    public boolean shouldSaveSession = true;

    public BaseLoginRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * Hook for subclasses. verifyResult unboxes the returned pair's first value, so an override
     * must return a non-null pair: true to continue, or false with the error message in second.
     */
    public Pair2<Boolean, String> parseLoginResult(AccountInfo accountInfo, JSONObject jsonObject) {
        return null;
    }

    @Override
    public final boolean verifyResult(ProtocolContext protocolContext, int errno, Pair2<String, Object> result,
            JSONObject jsonObject) {
        super.verifyResult(protocolContext, errno, result, jsonObject);

        // A zero code means the server accepted the login; any other code goes straight to
        // handleServerError.
        if (errno == 0) {
            String uid = JsonUtils.optString(jsonObject, "Uid");
            if (!TextUtils.isEmpty(uid)) {
                String userName = JsonUtils.optString(jsonObject, "UserName");
                String displayName = JsonUtils.optString(jsonObject, "DisplayName");
                String hasPhoneNum = JsonUtils.optString(jsonObject, "HasPhoneNum");
                // HasPhoneNum and AccessToken are required, and the first one missing ends parsing
                // with an absent-field error.
                if (TextUtils.isEmpty(hasPhoneNum)) {
                    result.first = absentError("HasPhoneNum");
                    return false;
                }
                String accessToken = JsonUtils.optString(jsonObject, "AccessToken");
                if (TextUtils.isEmpty(accessToken)) {
                    result.first = absentError("AccessToken");
                    return false;
                }
                // optional
                String baiduAccessToken = JsonUtils.optString(jsonObject, "Baidu_AccessToken");
                String baiduUid = JsonUtils.optString(jsonObject, "BaiduOauthID");
                String ueda = JsonUtils.optString(jsonObject, "Ueda");

                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setUid(uid);
                accountInfo.setAccountName(userName);
                accountInfo.setUserName(displayName);
                try {
                    // Any non-zero integer counts as bound, so "0" gives false and "1" or "2" give
                    // true; a non-numeric value fails the whole login.
                    accountInfo.setBindAccount(Integer.parseInt(hasPhoneNum) != 0);
                } catch (NumberFormatException e) {
                    result.first = formatError("HasPhoneNum");
                    return false;
                }
                accountInfo.setToken(accessToken);
                accountInfo.setAccessToken(baiduAccessToken);
                accountInfo.setOauthUid(baiduUid);
                if (!TextUtils.isEmpty(ueda)) {
                    accountInfo.setTicket(ueda);
                }
                
                String isGuestStrValue = JsonUtils.optString(jsonObject, "IsGuest");
                if (!TextUtils.isEmpty(isGuestStrValue)) {
                    try {
                        accountInfo.setGuest(Integer.parseInt(isGuestStrValue) != 0);
                        String isGuestForbid = JsonUtils.optString(jsonObject, "IsGuestForbid");
                        // An empty value or the literal text "null" is stored as null in the
                        // static field shared with VisitorBindActivity.
                        if (TextUtils.isEmpty(isGuestForbid) || isGuestForbid.equals("null")) {
                            isGuestForbid = null;
                        }
                        VisitorBindActivity.isGuestForbid = isGuestForbid;
                        // 游客帐号昵称显示内容只需要最后8位
                        if (accountInfo.isGuest() && !TextUtils.isEmpty(displayName) && displayName.length() > 8) {
                            displayName = displayName.substring(displayName.length() - 8);
                            accountInfo.setUserName(displayName);
                            accountInfo.setAccountName(displayName);
                        }
                    } catch (NumberFormatException e) {
                        result.first = formatError("IsGuest");
                        return false;
                    }
                } else {
                    result.first = absentError("IsGuest");
                    return false;
                }

                // Runs after the shared fields are set so the subclass can attach the credential;
                // the credential-type check below reads the credential set here.
                Pair2<Boolean, String> parseResult = parseLoginResult(accountInfo, jsonObject);
                if (!parseResult.first) {
                    result.first = parseResult.second;
                    return false;
                }

                // Only credential type 2 requires HasEmail_91, whose non-zero integer value turns
                // on auto-login.
                if (accountInfo.getCredential().getType() == 2) {
                    String value = JsonUtils.optString(jsonObject, "HasEmail_91");
                    if (TextUtils.isEmpty(value)) {
                        result.first = absentError("HasEmail_91");
                        return false;
                    }
                    try {
                        accountInfo.setAutoLogin(Integer.parseInt(value) != 0);
                    } catch (NumberFormatException e) {
                        result.first = formatError("HasEmail_91");
                        return false;
                    }
                }

                // The session save comes before the cache write and setResult; the cache write
                // happens whether or not the session is saved.
                if (shouldSaveSession) {
                    protocolContext.saveLogin(getContext(), accountInfo);
                }

                accountInfo.saveToCache(getContext());
                setResult(protocolContext, errno, result, accountInfo, jsonObject);
                return true;
            } else {
                // A zero-code reply without Uid falls through to the final return false.
                result.first = absentError("Uid");
            }
        } else {
            return handleServerError(protocolContext, errno, result, jsonObject);
        }
        return false;
    }

    public void setResult(ProtocolContext protocolContext, int errno, Pair2<String, Object> result, Object data,
            JSONObject jsonObject) {
        result.first = "ok";
        result.second = data;
    }

    /**
     * 处理登陆失败信息接口
     */
    public boolean handleServerError(ProtocolContext managerSession, int errno, Pair2<String, Object> result,
            JSONObject jsonObject) {
        // The base version returns true for any non-zero code and leaves result untouched;
        // subclasses override it to react to specific codes.
        return true;
    }

    public void setShouldSaveSession(boolean shouldSaveSession) {
        this.shouldSaveSession = shouldSaveSession;
    }

    /**
     * 已配置地址时使用配置的地址
     */
    @Override
    public String getPath() {
        // A non-empty UrlConfig.gameCallUrl takes precedence over the base request's path.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        } else {
            return super.getPath();
        }
    }
}
