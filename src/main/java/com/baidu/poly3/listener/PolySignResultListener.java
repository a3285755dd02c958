/*
 * Callback for a sign's outcome, with codes, a description and extra JSON.
 */
package com.baidu.poly3.listener;

import org.json.JSONObject;

public interface PolySignResultListener {
    void onResult(int resultCode, int subCode, String resultDesc, JSONObject extraInfo);
}
