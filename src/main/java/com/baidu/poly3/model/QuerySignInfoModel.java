/*
 * Turns the signList array of a sign query answer into a list of SignInfo entries. A null answer
 * or a missing array leaves the list empty, never null.
 */
package com.baidu.poly3.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's signed agreements. */
public class QuerySignInfoModel {
    public List<SignInfo> signList = new ArrayList<>();

    public static class SignInfo {
        public String signNo;
        public String payChannel;
        public String productName;
        public int signStatus;
    }

    public static QuerySignInfoModel parseToModel(JSONObject json) {
        QuerySignInfoModel model = new QuerySignInfoModel();
        JSONArray list = json == null ? null : json.optJSONArray("signList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped. Example: [{"signNo":"a"}, 3] gives
            // one SignInfo with signNo "a", empty payChannel and productName, and signStatus 0.
            if (item == null) {
                continue;
            }
            SignInfo info = new SignInfo();
            info.signNo = item.optString("signNo");
            info.payChannel = item.optString("payChannel");
            info.productName = item.optString("productName");
            info.signStatus = item.optInt("signStatus");
            model.signList.add(info);
        }
        return model;
    }
}
