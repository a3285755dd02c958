/*
 * Queries the real-name verification state for an access token and a source tag. On a zero error
 * code, verifyResult requires five reply fields and packs them into a RealNameAuthInfo returned in
 * result.second. It also updates the pay-open code on the SDK game info and copies the
 * verification state and anti-addiction time onto the current login user.
 */
package app.realnameauth;

import account.login.LoginManager;
import app.login.AccountInfo;
import app.pay.model.PayErrorInfo;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;
import app.util2.PrefStore;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          获取实名认证入口
 */
public class RealNameAuthRequest extends BaseRequest<RealNameAuthInfo> {
	public String accessToken;
	public String fromSource;

    public RealNameAuthRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * 实名认证查询接口
     */
    public static RealNameAuthRequest createRealNameAuth(Context context, String accessToken, String from) {
        // Follows the same construction pattern as the login requests: UrlConfig.gameCallUrl as
        // the path, encrypt type 4 and this request's own action code.
        RealNameAuthRequest request = new RealNameAuthRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 0x37L);
        request.accessToken = accessToken;
        request.fromSource = from;
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("From", fromSource);
        return jsonObject;
    }

    @Override
    public boolean verifyResult(ProtocolContext managerSession, int errno, Pair2<String, RealNameAuthInfo> result,
            JSONObject jsonObject) {
        super.verifyResult(managerSession, errno, result, jsonObject);

        if (errno == 0) {
        	String isRealNameAuth = JsonUtils.optString(jsonObject, "IsRealNameAuth");
			// Fields are checked in the order IsRealNameAuth, BaiduOauthID, AuthInfo,
			// RealNameAuthUrl, IsEnterCashier; the first empty one ends parsing with its
			// absent-field message and false.
			if (TextUtils.isEmpty(isRealNameAuth))  {
				result.first = absentError("IsRealNameAuth");
                return false;
			}
			String baiduOauthId = JsonUtils.optString(jsonObject, "BaiduOauthID");
			if (TextUtils.isEmpty(baiduOauthId))  {
				result.first = absentError("BaiduOauthID");
                return false;
			}
			String authInfo = JsonUtils.optString(jsonObject, "AuthInfo");
			if (TextUtils.isEmpty(authInfo))  {
				result.first = absentError("AuthInfo");
                return false;
			}
			String realNameAuthUrl = JsonUtils.optString(jsonObject, "RealNameAuthUrl");
			if (TextUtils.isEmpty(realNameAuthUrl))  {
				result.first = absentError("RealNameAuthUrl");
                return false;
			}
			String isEnterCashier = JsonUtils.optString(jsonObject, "IsEnterCashier");
			if (TextUtils.isEmpty(isEnterCashier))  {
				result.first = absentError("IsEnterCashier");
                return false;
			}
            RealNameAuthInfo info = new RealNameAuthInfo();
            info.setAuthInfo(authInfo);
            info.setBaiduOauthId(baiduOauthId);
            info.setIsRealNameAuth(isRealNameAuth);
            // The version comes from local preferences, not from the reply.
            info.setRealNameAuthVer(PrefStore.getAuthenticateVersion(getContext()));
            info.setRealNameAuthUrl(realNameAuthUrl);
            info.setIsEnterCashier(isEnterCashier);
            // Optional, so it is an empty string when the reply lacks it.
            info.antiAddictionTime = JsonUtils.optString(jsonObject, "AntiAddictionTime");
			
			PayErrorInfo gameInfo = SdkSettings.getInstance().getGameInfo();
			// BdPayOpen is optional; when it is absent, the game info's code keeps its previous
			// value.
			Number openBdPayNumber = JsonUtils.optNumber(jsonObject, "BdPayOpen");
			if (openBdPayNumber != null) {
				gameInfo.setCode(openBdPayNumber.intValue());
			}
			
			AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
			if (loginUser != null) {
				// IsRealNameAuth is parsed as an integer here, while RealNameAuthInfo keeps it as
				// text.
				loginUser.setLoginType(Integer.parseInt(info.getIsRealNameAuth()));
				// AntiAddictionTime is optional in the response; the login time is only updated
				// when it is present.
				if (!TextUtils.isEmpty(info.getAntiAddictionTime())) {
					loginUser.setLoginTime(Long.parseLong(info.getAntiAddictionTime()));
				}
			}

			result.first = "ok";
            result.second = info;

            return true;
        }
        // Non-zero codes return true, with result left as the base verifyResult set it.
        return true;
    }
}
