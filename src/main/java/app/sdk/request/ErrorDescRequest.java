/*
 * Fetches the server's table of error descriptions (action 14, encrypt type 0) and, on success,
 * hands back the ErrorDescList object as the result data.
 */
package app.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ErrorDescRequest extends BaseRequest<JSONObject> {

    public ErrorDescRequest(Context context, String path, ProtocolContext protocolContext) {
        super(context, path, protocolContext);
    }

    public static ErrorDescRequest createErrorDescRequest(Context context) {
        ErrorDescRequest request = new ErrorDescRequest(context,
                UrlConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptType(0);
        request.setAction((short) 14);
        return request;
    }

    @Override
    public boolean verifyResult(ProtocolContext protocolContext, int errorCode,
                                Pair2<String, JSONObject> result, JSONObject response) {
        super.verifyResult(protocolContext, errorCode, result, response);
        if (errorCode == 0) {
            JSONObject data = response.optJSONObject("ErrorDescList");
            if (data == null) {
                // A success without an ErrorDescList object is reported as a failure naming the
                // missing key.
                result.first = absentError("ErrorDescList");
                return false;
            }
            result.first = "ok";
            result.second = data;
        }
        // For a non-zero errorCode the result stays as the super call left it and true is
        // returned.
        return true;
    }

    @Override
    public String getPath() {
        // Read at call time, so a later change to gameCallUrl takes effect; an empty value falls
        // back to the base path.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        }
        return super.getPath();
    }
}
