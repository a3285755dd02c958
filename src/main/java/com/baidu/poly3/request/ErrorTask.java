/*
 * Runs on the main thread for RequestSender errors. It first uploads a bdtls event with the
 * request URL and the error's full message, then passes the error, code and message to the
 * original callback unchanged.
 */
package com.baidu.poly3.request;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.error.PolyException;

class ErrorTask implements Runnable {

    final WrappedCallBack callback;
    final Throwable error;
    final int code;
    final String message;

    ErrorTask(WrappedCallBack wrappedCallBack, Throwable th, int i, String str) {
        callback = wrappedCallBack;
        error = th;
        code = i;
        message = str;
    }

    @Override
    public void run() {
        PolyRequestConfig.uploadBdtlsEvent(callback.config.getUrl(), "",
                new PolyException(error).getFullMessage());
        callback.delegate.onError(error, code, message);
    }
}
