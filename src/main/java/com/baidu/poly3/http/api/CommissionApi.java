/*
 * Posts commission records as a signed form and reports the outcome to a SettleResultListener. Its
 * getAppKey is also the fallback key that PayHttpClient.signedPost signs with when a form carries
 * no appKey.
 */
package com.baidu.poly3.http.api;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads the cashier's commission records. */
public class CommissionApi {
    /** The key requests are signed with: the gateway app key of the current pay. */
    public static String getAppKey() {
        return PayStateStore.getInstance().getAppKey();
    }

    public static void uploadCommissionRecords(JSONArray records, final SettleResultListener listener) {
        Forms forms = new Forms();
        forms.put("appKey", getAppKey());
        // The whole array travels as one JSON string in the data field.
        forms.put("data", records.toString());
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getCommissionUrl(), forms, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The answer's data is not read; success only means the server returned errno 0.
                listener.onResult(SettleResultListener.SettleCode.SUCCESS, "");
            }

            @Override
            public void onError(Throwable t, int code, String msg) {
                // Any failure, including a bad body or a nonzero errno, reaches the listener as
                // FAILED with the message passed through.
                listener.onResult(SettleResultListener.SettleCode.FAILED, msg);
            }
        });
    }
}
