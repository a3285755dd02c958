/*
 * Holds one VIP rights offer parsed from a JSON object: flat strings, the selected flag, a nested
 * agreement block, the text shown when a preselected offer is tapped, and a list of assist items
 * with icon and title. parseFromJson fills the flat fields and hands the three nested parts to
 * their own static parsers. RightInfoView reads the result to fill its card.
 */
package com.baidu.poly3.widget.duvip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权益信息实体
 */
public class RightInfoEntity {

    public String icon;

    public String rightCode;

    public String rightScene;

    public String title;

    public String price;

    public String priceUnit;

    public String priceTxt;

    public String assistTitle;

    /**
     * 1 means the offer is shown as selected; any other value, including the 0 that optInt gives
     * for a missing key, means unselected.
     */
    public int isSelected;

    public RightAgreementInfo rightAgreementInfo;

    public CloseDialogInfo closeDialogInfo;

    public List<AssistInfo> assistInfos;

    /**
     * Returns null for null input. Missing string keys become empty strings rather than null,
     * because optString is used.
     */
    public static RightInfoEntity parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RightInfoEntity rightInfoEntity = new RightInfoEntity();
        rightInfoEntity.icon = jsonObject.optString("icon");
        rightInfoEntity.rightCode = jsonObject.optString("right_code");
        rightInfoEntity.rightScene = jsonObject.optString("right_scene");
        rightInfoEntity.title = jsonObject.optString("title");
        rightInfoEntity.price = jsonObject.optString("price");
        rightInfoEntity.priceUnit = jsonObject.optString("price_unit");
        rightInfoEntity.priceTxt = jsonObject.optString("price_txt");
        rightInfoEntity.assistTitle = jsonObject.optString("assist_title");
        rightInfoEntity.isSelected = jsonObject.optInt("is_selected");
        // The three nested parts share one try: getJSONObject and getJSONArray throw when a key is
        // missing or has the wrong type. So a failure on the agreement block leaves the
        // close-dialog text and the assist list null as well, while the flat fields above are
        // already set.
        try {
            rightInfoEntity.rightAgreementInfo = RightAgreementInfo.parseFromJson(jsonObject.getJSONObject("right_agreement_info"));
            rightInfoEntity.closeDialogInfo = CloseDialogInfo.parseFromJson(jsonObject.getJSONObject("close_dialog_info"));
            rightInfoEntity.assistInfos = AssistInfo.parseList(jsonObject.getJSONArray("assist_infos"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rightInfoEntity;
    }

    public static class RightAgreementInfo {

        public String title;

        public String agreementContent;

        public String agreementUrl;

        /**
         * Null input gives null; missing keys give empty strings.
         */
        public static RightAgreementInfo parseFromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            RightAgreementInfo rightInfoEntity = new RightAgreementInfo();
            rightInfoEntity.title = jsonObject.optString("title");
            rightInfoEntity.agreementContent = jsonObject.optString("agreement_content");
            rightInfoEntity.agreementUrl = jsonObject.optString("agreement_url");
            return rightInfoEntity;
        }

        @Override
        public String toString() {
            return "RightAgreementInfo{" + "title='" + title + '\'' + ", agreementContent='" + agreementContent + '\''
                    + ", agreementUrl='" + agreementUrl + '\'' + '}';
        }
    }

    public static class CloseDialogInfo {
        /**
         * Text that RightInfoView shows as a toast when the selector of a preselected offer is
         * tapped.
         */
        public String content;

        public static CloseDialogInfo parseFromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            CloseDialogInfo closeDialogInfo = new CloseDialogInfo();
            closeDialogInfo.content = jsonObject.optString("content");
            return closeDialogInfo;
        }

        @Override
        public String toString() {
            return "CloseDialogInfo{" + "content='" + content + '\'' + '}';
        }
    }

    public static class AssistInfo {
        public String icon;

        public String title;

        /**
         * Returns null, not an empty list, for a null or empty array, so callers have to check for
         * null.
         */
        public static List<AssistInfo> parseList(JSONArray jsonArray) {
            if (jsonArray == null || jsonArray.length() == 0) {
                return null;
            }

            List<AssistInfo> result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object; the catch below
                    // skips just that element and carries on, so the result can be shorter than
                    // the array.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    AssistInfo assistInfo = new AssistInfo();
                    assistInfo.icon = jsonObject.optString("icon");
                    assistInfo.title = jsonObject.optString("title");
                    result.add(assistInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        public String toString() {
            return "AssistInfos{" + "icon='" + icon + '\'' + ", title='" + title + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        return "RightInfoEntity{" + "icon='" + icon + '\'' + ", rightCode='" + rightCode + '\''
                + ", rightScene='" + rightScene + '\'' + ", title='" + title + '\'' + ", price='" + price + '\''
                + ", priceUnit='" + priceUnit + '\'' + ", priceTxt='" + priceTxt + '\'' + ", assistTitle='"
                + assistTitle + '\'' + ", isSelected=" + isSelected + ", rightAgreementInfo=" + rightAgreementInfo
                + ", closeDialogInfo=" + closeDialogInfo + ", assistInfos=" + assistInfos + '}';
    }
}
