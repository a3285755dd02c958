/*
 * Sends the sign-related requests through the shared PayHttpClient instance and turns each JSON
 * reply into the model type its caller expects. All three methods follow the same path: issue
 * requestSign with the given path, token and Bundle, log the reply, then parse it into
 * QuerySignInfoModel, QuerySignStatusModel or OperateSignModel and pass it on, or pass the error
 * message through unchanged. A null callback is allowed; the reply is then only logged.
 */
package com.baidu.poly3.setting.i;

import android.os.Bundle;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.model.OperateSignModel;
import com.baidu.poly3.model.QuerySignInfoModel;
import com.baidu.poly3.model.QuerySignStatusModel;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.setting.callback.QuerySignInfoCallback;
import com.baidu.poly3.setting.callback.QuerySignStatusCallback;
import com.baidu.poly3.util.Logger;

import org.json.JSONObject;

/**
 * 免密协议管理，操作，签约列表查询
 */
public class PaySettingClient {

    /**
     * Queries always pass isSign false, and the token and args go to requestSign as given, with no
     * checks in this method.
     */
    public void querySignInfo(String realPath, final String token, final Bundle args, final QuerySignInfoCallback callback) {
        PayHttpClient.getInstance().requestSign(false, realPath, token, args, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String autoTestKey = "querySignInfo onSuccess result=";

                // Calls toString on result, so a null reply would throw here before the callback
                // runs.
                Logger.info(autoTestKey + result.toString());

                if (callback != null) {
                    callback.onSuccess(QuerySignInfoModel.parseToModel(result));
                }
            }

            // The Throwable is dropped; only the message string reaches the caller.
            @Override
            public void onError(Throwable t, String strMsg) {
                String autoTestKey = "querySignInfo onError result=";
                Logger.info(autoTestKey + strMsg);

                if (callback != null) {
                    callback.onError(strMsg);
                }
            }
        });
    }


    /**
     * Same flow as querySignInfo, but the reply is parsed as a status model; only the URL the
     * caller supplies separates the two requests.
     */
    public void querySignStatus(String realPath, final String token, final Bundle args, final QuerySignStatusCallback callback) {

        PayHttpClient.getInstance().requestSign(false, realPath, token, args, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String autoTestKey = "querySignInfo onSuccess result=";
                Logger.info(autoTestKey + result.toString());

                if (callback != null) {
                    callback.onSuccess(QuerySignStatusModel.parseToModel(result));
                }

            }

            @Override
            public void onError(Throwable t, String strMsg) {
                String autoTestKey = "querySignInfo onError result=";
                Logger.info(autoTestKey + strMsg);

                if (callback != null) {
                    callback.onError(strMsg);
                }
            }
        });
    }

    /**
     * 操作签约 签约 or 取消签约
     */
    public void operateSign(boolean isSign, String realPath, final String token,
                            final Bundle args, final OperateSignCallback callback) {
        // isSign is passed straight through, so the callers decide whether the request counts as
        // signing; the renewal setting passes false even when it signs.
        PayHttpClient.getInstance().requestSign(isSign, realPath, token, args, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String autoTestKey = "querySignInfo onSuccess result=";
                Logger.info(autoTestKey + result.toString());

                if (callback != null) {
                    callback.onSuccess(OperateSignModel.parseToModel(result));
                }
            }

            @Override
            public void onError(Throwable t, String strMsg) {

                String autoTestKey = "querySignInfo onError result=";
                Logger.info(autoTestKey + strMsg);

                if (callback != null) {
                    callback.onError(strMsg);
                }
            }
        });
    }
}
