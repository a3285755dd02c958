/*
 * Asks the server for this platform's payment channel and stores three returned values on shared
 * SDK state. create builds the request with a fixed action code and encryption type. buildParams
 * sends the platform type. verifyResult checks the reply, copies three fields into the game info
 * held by SdkSettings, and returns the raw JSON as the result. The path is read from
 * UrlConfig.cashCallUrl both at creation and in getPath.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import app.pay.model.PayErrorInfo;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPreferTypeRequest extends BaseRequest<JSONObject> {

    public AccountPreferTypeRequest(Context context, String path, ProtocolContext pc) {
        super(context, path, pc);
    }

    public static AccountPreferTypeRequest create(Context context) {
        AccountPreferTypeRequest request = new AccountPreferTypeRequest(context, UrlConfig.cashCallUrl, ProtocolContext.getInstance());
        request.setAction((short) 0x12C);
        request.setEncryptType(4);

        return request;
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc) throws JSONException {
        JSONObject json = new JSONObject();
        // The platform type is sent as a string, so an int 2 becomes "2".
        json.put("AccountPreferType", String.valueOf(pc.getPlatformType(getContext())));

        return json;
    }

    @Override
    public boolean verifyResult(ProtocolContext pc, int code, Pair2<String, JSONObject> res, JSONObject json) {
        // A nonzero code returns true without touching res, so no result and no error is set here.
        if (code != 0) {
            return true;
        }

        String key = "PaymentChannel";

        String mobChnl = JsonUtils.optString(json,key);
        // An empty or missing PaymentChannel fails the whole response with an error naming that
        // key, and nothing is copied to the game info.
        if (TextUtils.isEmpty(mobChnl)) {
            res.first = absentError(key);
            return false;
        }

        // This changes the object returned by the singleton, so every later reader of getGameInfo
        // sees these three values.
        PayErrorInfo ctx = SdkSettings.getInstance().getGameInfo();
        ctx.setMessage(JsonUtils.optString(json, "AppKey"));
        ctx.setDetail(JsonUtils.optString(json, "DealId"));
        ctx.setExtra(JsonUtils.optString(json, "NativeAppId"));

        res.second = json;
        return true;
    }

    @Override
    public String getPath() {
        // The URL is read on every call, so a cashCallUrl set after create still takes effect;
        // when it is empty, the base class path is used.
        if (!TextUtils.isEmpty(UrlConfig.cashCallUrl)) {
            return UrlConfig.cashCallUrl;
        } else {
            return super.getPath();
        }
    }
}
