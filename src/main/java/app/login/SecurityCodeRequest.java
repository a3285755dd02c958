/*
 * Sends an access token and a security code with action 19 and encryption type 4. create stores
 * both values, buildParams puts them under "AccessToken" and "SecurityCode", and verifyResult runs
 * the base handling and then clears the pair's first element on code 0.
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

public class SecurityCodeRequest extends BaseRequest<Void> {
    public String accessToken;
    public String securityCode;

    public static SecurityCodeRequest create(Context context, String accessToken, String securityCode) {
        SecurityCodeRequest request = new SecurityCodeRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 19);
        request.accessToken = accessToken;
        request.securityCode = securityCode;

        return request;
    }

    public SecurityCodeRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    @Override
    public String getPath() {
        // The configured game-call URL is used whenever it is non-empty; otherwise the base path
        // applies.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl))
            return UrlConfig.gameCallUrl;

        return super.getPath();
    }

    @Override
    public JSONObject buildParams(ProtocolContext protocol) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        params.put("SecurityCode", securityCode);

        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int resultCode, Pair2<String, Void> commonPair, JSONObject content) {
        super.verifyResult(protocolContext, resultCode, commonPair, content);

        if (resultCode == 0) {
            // Only code 0 overwrites the first element, which the base class has already filled.
            commonPair.first = "";
        }

        // Returns true for any code.
        return true;
    }
}
