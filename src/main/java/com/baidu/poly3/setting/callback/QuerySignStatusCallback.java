/*
 * Receives the parsed sign-status query result, or the error text on failure.
 */
package com.baidu.poly3.setting.callback;

import com.baidu.poly3.model.QuerySignStatusModel;

public interface QuerySignStatusCallback {

    void onSuccess(QuerySignStatusModel model);

    void onError(String result);
}
