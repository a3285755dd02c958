/*
 * Subclasses override only what they need. Overriding just onError(Throwable, String) also catches
 * coded errors, unless the coded form is overridden too.
 */
package com.baidu.poly3.http;

/**
 * Result of a cashier API call, delivered on the main thread. Callers override the forms they
 * need; the error with a code falls back to the one without.
 */
public abstract class Callback<T> {
    public void onSuccess(T result) {
    }

    public void onError(Throwable t, String msg) {
    }

    public void onError(Throwable t, int code, String msg) {
        onError(t, msg);
    }
}
