/*
 * Requests a phone verification code and, when the server accepts, marks the current login user as
 * bound to a phone. The factories differ only in the security type they set: none, "1" or "2", and
 * the last also records a masked phone number. After success, isMaskedPhoneMatch checks whether
 * the user's account name agrees with the masked number outside its masked span. If it does, the
 * account name and nickname become the masked number and the user is saved through AccountApi.
 */
package app.login;

import app.account.AccountApi;
import account.login.LoginManager;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         获取动态码
 */
public class PhoneCodeRequest extends BaseRequest<Void> {

    public String accessToken;
    public String phoneNo;
    public String phoneCode;
    /**
     * Null means no security step: buildParams then sends SecurityType "0" and no SecurityCode.
     */
    public String securityType = null;
    public String securityCode;
    public String maskedPhone;

    public PhoneCodeRequest(Context context, String path, ProtocolContext managerSession) {
        super(context, path, managerSession);
    }

    /**
     * @param phoneNo     手机号
     */
    public static PhoneCodeRequest createSmsCode(Context context, String accessToken, String phoneNo, String phoneCode) {
        return createSmsCodeWithSecurity(context, accessToken, phoneNo, phoneCode, null, null);
    }

    public static PhoneCodeRequest createSmsCodeWithType(Context context, String accessToken, String phoneNo, String phoneCode, String verifyResult) {
        return createSmsCodeWithSecurity(context, accessToken, phoneNo, phoneCode, "1", verifyResult);
    }

    public static PhoneCodeRequest createSmsCodeWithSecurity(Context context, String accessToken, String phoneNo, String phoneCode, String type, String verifyResult) {
        PhoneCodeRequest request = new PhoneCodeRequest(context, UrlConfig.gameCallUrl,
                ProtocolContext.getInstance());
        request.setEncryptType(4);
        request.setAction((short) 0xbL);
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.phoneCode = phoneCode;
        request.securityType = type;
        request.securityCode = verifyResult;
        return request;
    }

    public static PhoneCodeRequest createMaskedSmsCode(Context context, String accessToken, String phoneNo, String phoneCode, String maskedPhone, String verifyResult) {
        // Masked requests use security type "2"; maskedPhone is kept for the name update in
        // verifyResult.
        PhoneCodeRequest request = createSmsCodeWithSecurity(context, accessToken, phoneNo, phoneCode, "2", verifyResult);
        request.maskedPhone = maskedPhone;
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext sessionManager) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("PhoneNo", phoneNo);
        jsonObject.put("PhoneCode", phoneCode);
        if (securityType == null) {
        	jsonObject.put("SecurityType", "0");
        } else {
        	jsonObject.put("SecurityType", securityType);
        	jsonObject.put("SecurityCode", securityCode);
        }
        return jsonObject;
    }

    @Override
    public boolean verifyResult(ProtocolContext managerSession, int errno, Pair2<String, Void> result,
            JSONObject jsonObject) {
        super.verifyResult(managerSession, errno, result, jsonObject);

        if (errno == 0) {
            // The user is read from LoginManager when the reply arrives, not when the request was
            // built; with no login user, only result.first changes.
            AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
            if (loginUser != null) {
                loginUser.setBindAccount(true);
                if (isMaskedPhoneMatch(loginUser.getAccountName())) {
                    loginUser.setAccountName(maskedPhone);
                    loginUser.setNickName(maskedPhone);
                    AccountApi.saveUser(getContext(), loginUser);
                }
            }
            result.first = "ok";
        }

        // Returns true for any code; result.first becomes "ok" only when the code is zero.
        return true;
    }

    /**
     * 已配置地址时使用配置的地址
     */
    @Override
    public String getPath() {
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        } else {
            return super.getPath();
        }
    }

    public final boolean isMaskedPhoneMatch(String phone) {
        // Equal lengths are required so that charAt on phone stays within range for every index of
        // the mask.
        if (TextUtils.isEmpty(maskedPhone) || TextUtils.isEmpty(phone)
                || maskedPhone.length() != phone.length()) {
            return false;
        }

        // Every non-digit becomes "a", so the span from the first to the last non-digit is treated
        // as masked. Example: "138****5678" gives first 3 and last 6, so only positions 0-2 and
        // 7-10 are compared with the phone.
        String replacedStr = maskedPhone.replaceAll("[^0-9]", "a");
        int firstStarIndex = replacedStr.indexOf("a");
        int lastStarIndex = replacedStr.lastIndexOf("a");
        for (int i = 0; i < replacedStr.length(); i++) {
            // 只比较掩码区间以外的字符
            if (i < firstStarIndex || i > lastStarIndex) {
                if (phone.charAt(i) != replacedStr.charAt(i)) {
                    return false;
                }
            }
        }

        return true;
    }
}
