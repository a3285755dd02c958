/*
 * Builds form requests for the cashier API and turns each raw answer into a callback result.
 * signedPost adds the signature field and hands off to post. post wraps the form in a
 * PolyRequestConfig, runs it on the executor that config picks, and parses the body as JSON. The
 * request helpers build their forms from a Bundle through toForms, so only simple values reach the
 * server.
 */
package com.baidu.poly3.http.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.error.PolyException;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.util.HttpSigner;
import com.baidu.poly3.util.param.PolyParam;

import org.json.JSONObject;

/**
 * Sends the cashier's API calls. A request is a signed form POST; the answer is
 * {"errno":0,"msg":..,"data":{..}}: errno 0 passes data to onSuccess, any other errno goes to
 * onError with errno and msg.
 */
public class PayHttpClient {
    private static final PayHttpClient instance = new PayHttpClient();

    public static PayHttpClient getInstance() {
        return instance;
    }

    /** The fields of a bundle's string, number and boolean values. */
    public static Forms toForms(Bundle bundle) {
        Forms forms = new Forms();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Other value types, such as nested bundles or arrays, are skipped; an int 5
                // becomes "5" and true becomes "true". A null bundle gives an empty form.
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    forms.put(key, String.valueOf(value));
                }
            }
        }
        return forms;
    }

    /** Signs the form with its app key (else the current pay's) and sends it. */
    public void signedPost(String url, Forms forms, Callback<JSONObject> callback) {
        // The key comes from the form's own appKey field; when that is missing or empty, the
        // current pay's key from CommissionApi.getAppKey is used instead.
        String appKey = forms.getMap().get("appKey");
        // The signature is stored as field s in the caller's own form. sign reads the form before
        // s is put, so a field added after this call is not seen by sign.
        forms.put("s", HttpSigner.sign(forms, "key", TextUtils.isEmpty(appKey) ? CommissionApi.getAppKey() : appKey));
        // Only an empty Headers object goes out on this path; no common headers are added here.
        post(url, new Headers(), forms, callback);
    }

    /** Sends the form as it is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(String url, Headers headers, Forms forms, final Callback callback) {
        PolyRequestConfig config = new PolyRequestConfig(url, headers, forms);
        config.getExecutor().execute(config, new StringCallBack() {
            @Override
            public void onSuccess(String body, int code) {
                JSONObject json;
                try {
                    // A body that is not a JSON object is reported with the HTTP code and the
                    // message "bad response".
                    json = new JSONObject(body);
                } catch (Exception e) {
                    callback.onError(e, code, "bad response");
                    return;
                }
                // A missing errno reads as -1, so an answer without one counts as a failure.
                // Example: {"errno":2,"msg":"x"} calls onError with code 2 and message "x".
                int errno = json.optInt("errno", -1);
                String msg = json.optString("msg", "");
                if (errno != 0) {
                    callback.onError(new PolyException(msg), errno, msg);
                    return;
                }
                // A missing or non-object data field gives an empty object, so onSuccess never
                // receives null.
                JSONObject data = json.optJSONObject("data");
                callback.onSuccess(data == null ? new JSONObject() : data);
            }

            @Override
            public void onError(Throwable th, int code, String msg) {
                // Transport errors are passed through unchanged.
                callback.onError(th, code, msg);
            }
        });
    }

    /** Signs, unsigns or queries the user's signed agreements; token is the user's login token. */
    public void requestSign(boolean isSign, String url, String token, Bundle args, Callback<JSONObject> callback) {
        Forms forms = toForms(args);
        // A null token is stored as "". Both token and isSign replace any values of the same name
        // that came from args.
        forms.put("token", token);
        forms.put("isSign", isSign ? "1" : "0");
        // The appKey is always the current pay's and overrides any value in args; signedPost then
        // signs with it.
        forms.put("appKey", PayStateStore.getInstance().getAppKey());
        signedPost(url, forms, callback);
    }

    /** Asks for the sign info of the chosen channel ("payChannel") of an automatic sign. */
    public void requestAutoSign(PolyParam param, Callback<JSONObject> callback) {
        signedPost(ApiUrlUtil.getAutoSignUrl(), toForms(param.getUserParams()), callback);
    }

    /** The channels an automatic sign may use, with its texts. */
    public void requestSignChannels(PolyParam param, Callback<JSONObject> callback) {
        signedPost(ApiUrlUtil.getAutoSignChannelsUrl(), toForms(param.getUserParams()), callback);
    }
}
