/*
 * Adapts a JSON HTTP callback to an OperateSignCallback: it logs the reply, then hands either the
 * parsed OperateSignModel or the error message to the callback field when that field is set.
 */
package com.baidu.poly3.setting.i;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.model.OperateSignModel;
import com.baidu.poly3.setting.callback.OperateSignCallback;
import com.baidu.poly3.util.Logger;

import org.json.JSONObject;

class DefaultPaySettingImpl$4 extends Callback<JSONObject> {

    /**
     * When this is left null, both handlers only log and drop the outcome.
     */
    OperateSignCallback callback;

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
}
