/*
 * Callback through which an inner pay view reports whether its load succeeded or failed, with the
 * response object.
 */
package com.baidu.poly3.widget.inner;

import org.json.JSONObject;

public interface PolyPayInnerViewLoadResult {
    /** respType 1 loaded, 2 failed with errorCode and errorMsg. */
    void onResult(int respType, int errorCode, String errorMsg, JSONObject responseObj);
}
