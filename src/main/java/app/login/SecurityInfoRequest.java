/*
 * Asks for an account's security info with action 18 and encryption type 4, sending only the
 * access token. On code 0 with a non-empty "SecurityInfo" string, verifyResult clears the pair's
 * first element and sets its second to a new SecurityInfo carrying that string and type 2.
 */
package app.login;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityInfoRequest extends BaseRequest<SecurityInfo> {
    public String accessToken;

    public static SecurityInfoRequest create(Context context, String accessToken) {
        SecurityInfoRequest request = new SecurityInfoRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getDefault());
        request.setEncryptType(4);
        request.setAction((short) 18);
        request.accessToken = accessToken;

        return request;
    }

    public SecurityInfoRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    @Override
    public String getPath() {
        // A non-empty game-call URL overrides the base path.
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
    public boolean verifyResult(ProtocolContext protocolContext, int resultCode, Pair2<String, SecurityInfo> commonPair, JSONObject content) {
        super.verifyResult(protocolContext, resultCode, commonPair, content);

        if (resultCode == 0) {
            String securityInfo = JsonUtils.optString(content, "SecurityInfo");
            // A missing or empty SecurityInfo string leaves the pair exactly as the base class set
            // it, even on code 0.
            if (!TextUtils.isEmpty(securityInfo)) {
                commonPair.first = "";

                SecurityInfo info = new SecurityInfo();
                info.setInfo(securityInfo);
                // The type is always fixed to 2 here; the response carries no type of its own.
                info.setType(2);
                commonPair.second = info;
            }
        }

        // Returns true for every result code.
        return true;
    }
}
