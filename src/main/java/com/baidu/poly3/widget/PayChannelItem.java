/*
 * Reads one channel entry from server JSON; afterwards only the selected flag can change.
 */
package com.baidu.poly3.widget;

import org.json.JSONObject;

/** A pay channel of the pay panel, with the marketing the server attached to it. */
public class PayChannelItem {
    private final String payChannel;
    private int selected;
    private final String marketingDetail;
    public final String hostMarketingDetail;
    public final String installmentDesc;

    public PayChannelItem(JSONObject json) {
        // optString and optInt give "" and 0 for missing keys, so absent text fields never come
        // back null and a missing isSelected means not selected.
        payChannel = json.optString("payChannel");
        selected = json.optInt("isSelected");
        marketingDetail = json.optString("marketingDetail");
        hostMarketingDetail = json.optString("hostMarketingDetail");
        installmentDesc = json.optString("installmentDesc");
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getMarketingDetail() {
        return marketingDetail;
    }
}
