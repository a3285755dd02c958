/*
 * Runs on the main thread to pass a bdtls response to the original callback, with a null body
 * turned into an empty string.
 */
package com.baidu.poly3.request;

class SuccessTask implements Runnable {

    final WrappedCallBack callback;
    final String body;
    final int code;

    SuccessTask(WrappedCallBack wrappedCallBack, String str, int i) {
        callback = wrappedCallBack;
        body = str;
        code = i;
    }

    @Override
    public void run() {
        callback.delegate.onSuccess(callback.sender.nullToEmpty(body), code);
    }
}
