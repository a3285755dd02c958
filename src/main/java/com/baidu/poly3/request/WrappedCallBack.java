/*
 * Adapts the bdtls callback to the caller's StringCallBack by posting SuccessTask or ErrorTask to
 * RequestSender's main handler, so the caller is answered on the UI thread.
 */
package com.baidu.poly3.request;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

class WrappedCallBack extends StringCallBack {

    final RequestSender sender;
    final StringCallBack delegate;
    final PolyRequestConfig config;

    WrappedCallBack(RequestSender sender, StringCallBack stringCallBack,
            PolyRequestConfig config) {
        this.sender = sender;
        delegate = stringCallBack;
        this.config = config;
    }

    @Override
    public void onSuccess(String str, int i) {
        // With no delegate, the result is dropped silently; onError below does the same.
        if (delegate != null && sender.mainHandler != null) {
            sender.mainHandler.post(new SuccessTask(this, str, i));
        }
    }

    @Override
    public void onError(Throwable th, int i, String str) {

        if (delegate != null && sender.mainHandler != null) {
            sender.mainHandler.post(new ErrorTask(this, th, i, str));
        }
    }
}
