/*
 * Holds one shared API object and sends the sign calls through PayHttpClient.signedPost. The
 * object is built as a PolyHttpApi, so the subclass's getInstance cast succeeds. applySign passes
 * the server's data object straight on, while querySignStatus reduces it to a single status.
 */
package com.baidu.poly3.http.api;

import android.os.Bundle;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.util.param.PolyParam;

import org.json.JSONObject;

/** The sign calls of the no-password pay agreement. */
public class PolyApi {
    private static final PolyApi instance = new PolyHttpApi();

    public static PolyApi getInstance() {
        return instance;
    }

    /** Applies for a sign: the answer holds payChannel, signInfo and signLogicType. */
    public void applySign(PolyParam param, Callback<JSONObject> callback) {
        // The user params go through toForms, so only string, number and boolean values are sent.
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getApplySignUrl(),
                PayHttpClient.toForms(param.getUserParams()), callback);
    }

    /**
     * Asks whether the sign of args' signInfo is open: success with the sign status 1 when it is,
     * an error otherwise.
     */
    public void querySignStatus(Bundle args, final Callback<Integer> callback) {
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getSignStatusUrl(), PayHttpClient.toForms(args),
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A missing signStatus reads as 0. Example: signStatus 2 gives onError
                        // with code 2 and message "not signed", while 1 gives onSuccess(1).
                        int status = result.optInt("signStatus", 0);
                        if (status == 1) {
                            callback.onSuccess(status);
                        } else {
                            callback.onError(new IllegalStateException("not signed"), status, "not signed");
                        }
                    }

                    @Override
                    public void onError(Throwable t, int code, String msg) {
                        // Network and errno failures pass through unchanged.
                        callback.onError(t, code, msg);
                    }
                });
    }
}
