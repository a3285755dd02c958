/*
 * Turns the server's coupon array into a list of items, one per JSON object, skipping entries that
 * are not objects; a null array yields an empty list. Each item copies its fields with opt
 * getters, so missing keys become empty strings or zero, and the confirm dialog is built only when
 * the item has one. buildVipItem makes the membership row from right info, not from JSON.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.widget.duvip.RightInfoEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons the server offers for an order. An item of type -1 is "use no coupon", type -100
 * the membership (DuVip) row; the others are coupons cutting cutMoney fen.
 */
public class CouponEntity {
    public List<CouponItem> couponItemList = new ArrayList<>();

    public static CouponEntity parse(JSONArray array) {
        CouponEntity entity = new CouponEntity();
        // The null check sits in the loop condition, so a null array ends the loop before any call
        // is made on it.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                entity.couponItemList.add(CouponItem.parse(json));
            }
        }
        return entity;
    }

    public static class CouponItem {
        public String couponId;
        public int type;
        public String payText;
        public String validInfo;
        public long cutMoney;
        /**
         * 1 marks the item the server chose; any other value leaves it unchosen.
         */
        public int isSelected;
        /** 1 for a member coupon, shown with the member style. */
        public int title;
        /** 1 when the coupon needs the membership right. */
        public int isRight;
        public int defaultRight;
        public RightInfoEntity rightInfoEntity;
        /**
         * Null unless the item's JSON carried a confirmDialog object.
         */
        public ConfirmDialog confirmDialog;

        public static CouponItem parse(JSONObject json) {
            CouponItem item = new CouponItem();
            item.couponId = json.optString("couponId");
            item.type = json.optInt("type");
            item.payText = json.optString("payText");
            item.validInfo = json.optString("validInfo");
            item.cutMoney = json.optLong("cutMoney");
            item.isSelected = json.optInt("isSelected");
            item.title = json.optInt("title");
            item.isRight = json.optInt("isRight");
            item.defaultRight = json.optInt("defaultRight");
            JSONObject dialog = json.optJSONObject("confirmDialog");
            if (dialog != null) {
                item.confirmDialog = new ConfirmDialog();
                item.confirmDialog.title = dialog.optString("title");
                item.confirmDialog.content = dialog.optString("content");
                item.confirmDialog.confirmTxt = dialog.optString("confirmTxt");
                item.confirmDialog.exitTxt = dialog.optString("exitTxt");
            }
            return item;
        }

        /** The membership row shown in the list for a right the user may add. */
        public static CouponItem buildVipItem(RightInfoEntity rightInfoEntity) {
            CouponItem item = new CouponItem();
            // Only the type and the right info are set; every other field keeps its default, such
            // as a null couponId and isSelected 0.
            item.type = -100;
            item.rightInfoEntity = rightInfoEntity;
            return item;
        }
    }

    public static class ConfirmDialog {
        public String title;
        public String content;
        public String confirmTxt;
        public String exitTxt;
    }
}
