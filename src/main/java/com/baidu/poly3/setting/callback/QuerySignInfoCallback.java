/*
 * Receives the parsed sign-list query result, or the error text on failure.
 */
package com.baidu.poly3.setting.callback;

import com.baidu.poly3.model.QuerySignInfoModel;

public interface QuerySignInfoCallback {

    void onSuccess(QuerySignInfoModel model);

    void onError(String result);
}
