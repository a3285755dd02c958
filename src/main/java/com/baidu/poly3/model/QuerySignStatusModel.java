/*
 * Reads signStatus and signNo from a sign status answer. A null answer leaves signStatus 0 and
 * signNo null; missing fields give 0 and "".
 */
package com.baidu.poly3.model;

import org.json.JSONObject;

/** Whether the user has an open sign: signStatus 1 when signed. */
public class QuerySignStatusModel {
    public int signStatus;
    public String signNo;

    public static QuerySignStatusModel parseToModel(JSONObject json) {
        QuerySignStatusModel model = new QuerySignStatusModel();
        if (json != null) {
            model.signStatus = json.optInt("signStatus");
            model.signNo = json.optString("signNo");
        }
        return model;
    }
}
