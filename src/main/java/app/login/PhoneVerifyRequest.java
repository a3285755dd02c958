/*
 * Builds a phone verification request with action 10 and encryption type 4. Each factory goes
 * through createTyped: create leaves the security type unset, while the other two set it to "1" or
 * "2" along with a code. buildParams sends the access token and phone number, and then either type
 * "0" or the chosen type together with its code.
 */
package app.login;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyRequest extends BaseRequest<Void> {
    public String accessToken;
    public String phoneNo;
    public String securityType;
    public String securityCode;

    public static PhoneVerifyRequest create(Context context, String accessToken, String phoneNo) {
        return createTyped(context, accessToken, phoneNo, null, null);
    }

    public static PhoneVerifyRequest createWithSecurityCode(Context context, String accessToken, String phoneNo, String securityCode) {
        return createTyped(context, accessToken, phoneNo, "1", securityCode);
    }

    public static PhoneVerifyRequest createWithSecurityType2(Context context, String accessToken, String phoneNo, String securityCode) {
        return createTyped(context, accessToken, phoneNo,"2", securityCode);
    }

    /**
     * The type and code are assigned after construction, so they replace the null that the
     * constructor sets.
     */
    public static PhoneVerifyRequest createTyped(Context context, String accessToken, String phoneNo,
            String securityType, String securityCode) {
        PhoneVerifyRequest request = new PhoneVerifyRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 10);
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.securityType = securityType;
        request.securityCode = securityCode;
        return request;
    }

    public PhoneVerifyRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
        // A request built with this constructor and no factory therefore sends SecurityType "0".
        securityType = null;
    }

    @Override
    public String getPath() {
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl))
            return UrlConfig.gameCallUrl;

        return super.getPath();
    }

    @Override
    public JSONObject buildParams(ProtocolContext protocol) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("PhoneNo", phoneNo);
        // Without a security type only type "0" is sent, no code
        if (securityType == null) {
            params.put("SecurityType", "0");
        } else {
            // For example, createWithSecurityCode with code "1234" sends SecurityType "1" and
            // SecurityCode "1234"; the code is sent even if it is null.
            params.put("SecurityType", securityType);
            params.put("SecurityCode", securityCode);
        }

        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int resultCode, Pair2<String, Void> commonPair, JSONObject content) {
        super.verifyResult(protocolContext, resultCode, commonPair, content);

        if (resultCode == 0) {
            // On code 0 the pair's first element is replaced with an empty string after the base
            // class has filled it.
            commonPair.first = "";
        }

        // Returns true for every code.
        return true;
    }
}
