/*
 * Receives a request's raw body or its error. Subclasses supply onSuccess and onError, and may
 * override parseResponse to rewrite the body.
 */
package com.baidu.poly3.http.net.callback;

/**
 * Raw text result of a request. parseResponse runs on the worker thread, the rest on the main
 * thread.
 */
public abstract class StringCallBack {
    public abstract void onSuccess(String body, int code);

    public abstract void onError(Throwable th, int code, String msg);

    /** The body as the callback wants it; requests are sent in clear, so it is returned as is. */
    public String parseResponse(String url, boolean isEncrypt, String body) {
        // The default ignores url and isEncrypt.
        return body;
    }
}
