/*
 * Fetches payment configuration and returns the raw JSON reply. Unlike the other requests shown,
 * it uses encryption type 0 and sends the base class parameters unchanged. It accepts every reply
 * and keeps the JSON only when the code is zero.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigRequest extends BaseRequest<JSONObject> {

    public PayConfigRequest(Context context, String path, ProtocolContext pc) {
        super(context, path, pc);
    }

    public static PayConfigRequest create(Context context) {
        PayConfigRequest request = new PayConfigRequest(context, UrlConfig.cashCallUrl, ProtocolContext.getInstance());
        request.setEncryptType(0);
        request.setAction((short) 0x173);
        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc) throws JSONException {
      return super.buildParams(pc);
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int code, Pair2<String, JSONObject> res, JSONObject json) {
        // No field is checked, so any zero-code reply, even an empty object, becomes the result. A
        // nonzero code leaves the result unset.
        if (code == 0) {
            res.second = json;
        }
        return true;
    }

    @Override
    public String getPath() {
        if (!TextUtils.isEmpty(UrlConfig.cashCallUrl)) {
            return UrlConfig.cashCallUrl;
        } else {
            return super.getPath();
        }
    }
}
