/*
 * Callback for an action's outcome: a result code, a sub code and extra JSON.
 */
package com.baidu.poly3.listener;

import org.json.JSONObject;

public interface PolyActionListener {
    void onResult(int resultCode, int subCode, JSONObject extraInfo);
}
