/*
 * Receives the parsed result of a sign or unsign request, or error text.
 */
package com.baidu.poly3.setting.callback;

import com.baidu.poly3.model.OperateSignModel;

public interface OperateSignCallback {

    void onSuccess(OperateSignModel model);

    void onError(String error);
}
