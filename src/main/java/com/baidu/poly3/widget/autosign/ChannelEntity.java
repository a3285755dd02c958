/*
 * Reads the channel code, display name, icon and select state from one JSON object at
 * construction; only the select state can change later. A null object gives empty strings and
 * state 0, and missing keys give the same through optString and optInt.
 */
package com.baidu.poly3.widget.autosign;

import org.json.JSONObject;

/** A channel an automatic sign may use, as the server lists it. */
public class ChannelEntity {
    private final String payChannel;
    private final String displayName;
    private final String icon;
    private int selectState;

    public ChannelEntity(JSONObject json) {
        payChannel = json == null ? "" : json.optString("payChannel");
        displayName = json == null ? "" : json.optString("displayName");
        icon = json == null ? "" : json.optString("icon");
        selectState = json == null ? 0 : json.optInt("isSelected");
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
