/*
 * Holds a status code and message and writes them as a JSON object in toString.
 */
package com.baidu.poly3.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/** A channel's result as the cashier passes it on: {"statusCode":..,"statusMsg":..}. */
public class StatusResult {
    private final String statusCode;
    private final String statusMsg;

    public StatusResult(String statusCode, String statusMsg) {
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
    }

    public StatusResult(int statusCode, String statusMsg) {
        // The code is stored as text, so both constructors give a string statusCode. Example: (0,
        // "ok") gives {"statusCode":"0","statusMsg":"ok"}.
        this(String.valueOf(statusCode), statusMsg);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            // A null message is written as "", which keeps the key present.
            json.put("statusMsg", statusMsg == null ? "" : statusMsg);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
