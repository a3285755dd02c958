/*
 * Callback for an automatic sign's outcome, with codes, a description and extra JSON.
 */
package com.baidu.poly3.listener;

import org.json.JSONObject;

public interface PolyAutoSignResultListener {
    void onResult(int resultCode, int subCode, String resultDesc, JSONObject extraInfo);
}
