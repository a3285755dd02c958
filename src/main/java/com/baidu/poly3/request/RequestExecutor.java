/*
 * Common entry for sending a request config and receiving the result through a StringCallBack.
 */
package com.baidu.poly3.request;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

public interface RequestExecutor {

    void execute(PolyRequestConfig requestConfig, StringCallBack stringCallBack);
}
