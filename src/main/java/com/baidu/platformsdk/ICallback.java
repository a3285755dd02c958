/*
 * Generic callback through which asynchronous platform calls report their outcome.
 */
package com.baidu.platformsdk;

/**
 * Result of an asynchronous platform call: a result code (0 is success), its description and
 * the call's data.
 */
public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T data);
}
