/*
 * Reads status and message from a sign answer and keeps the whole object in data. A null answer
 * leaves status 0 and message null; missing fields give 0 and "".
 */
package com.baidu.poly3.model;

import org.json.JSONObject;

/** The answer to a sign or unsign: its status and message. */
public class OperateSignModel {
    public int status;
    public String message;
    public JSONObject data;

    public static OperateSignModel parseToModel(JSONObject json) {
        OperateSignModel model = new OperateSignModel();
        model.data = json;
        if (json != null) {
            model.status = json.optInt("status");
            model.message = json.optString("message");
        }
        return model;
    }
}
