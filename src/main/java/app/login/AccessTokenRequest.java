/*
 * Builds a request that sends one access token to the game-call endpoint. create fixes encryption
 * type 4 and action 9 before storing the token, buildParams wraps that token as the only
 * "AccessToken" field, and verifyResult runs the base handling before adjusting the result pair.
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

public class AccessTokenRequest extends BaseRequest<Void> {
    public String accessToken;

    public static AccessTokenRequest create(Context context, String accessToken) {
        AccessTokenRequest request = new AccessTokenRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 9);
        request.accessToken = accessToken;
        return request;
    }

    public AccessTokenRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    @Override
    public String getPath() {
        // The configured game-call URL wins whenever it is non-empty, and the base class path is
        // used only as a fallback.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl))
            return UrlConfig.gameCallUrl;

        return super.getPath();
    }

    @Override
    public JSONObject buildParams(ProtocolContext protocol) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);

        return params;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int resultCode, Pair2<String, Void> commonPair, JSONObject content) {
        super.verifyResult(protocolContext, resultCode, commonPair, content);

        if (resultCode == 0) {
            // The base class fills the pair first, so on code 0 its first element is overwritten
            // with an empty string, while other codes keep what the base class set.
            commonPair.first = "";
        }

        // Returns true for every result code, so any failure is reported only through the pair.
        return true;
    }
}
