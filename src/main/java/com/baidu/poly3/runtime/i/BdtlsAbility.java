package com.baidu.poly3.runtime.i;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

/**
 * Host-supplied transport. isBdtlsAviable tells whether doBdtlsRequest can serve the current
 * request.
 */
public interface BdtlsAbility {
    /**
     * 对当前网络请求是否可用
     */
    boolean isBdtlsAviable();

    /**
     * 发起网络请求
     *
     * @param config   请求配置
     * @param callback 请求结果回调
     */
    void doBdtlsRequest(PolyRequestConfig config, StringCallBack callback);
}
