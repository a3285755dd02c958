/*
 * Adds openSign, a plain delegate to querySignStatus, and a getInstance that casts the shared
 * PolyApi object, which is always created as a PolyHttpApi.
 */
package com.baidu.poly3.http.api;

import android.os.Bundle;

import com.baidu.poly3.http.Callback;

/** PolyApi as the sign activity calls it: openSign is the sign status query. */
public class PolyHttpApi extends PolyApi {
    public static PolyHttpApi getInstance() {
        return (PolyHttpApi) PolyApi.getInstance();
    }

    public void openSign(Bundle args, Callback<Integer> callback) {
        querySignStatus(args, callback);
    }
}
