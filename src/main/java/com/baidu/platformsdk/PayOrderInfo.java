/*
 * Parcelable order value. Setters fill it on the game side, and writeToParcel with the Parcel
 * constructor copy every field, so the order survives the hop between activities.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The game's order for BDGameSDK.pay; it travels to the cashier screens as an intent extra.
 */
public class PayOrderInfo implements Parcelable {

    private String cooperatorOrderSerial;
    private String productName;
    /**
     * Nothing here checks the range; zero or negative values pass through unchanged.
     */
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;
    /**
     * Public and without accessors, yet it is still written to and read from the parcel.
     */
    public String isPurchaseBaiduGoods;

    public PayOrderInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other mixes up the values; e.g. swapping the long and the int misaligns every later
     * read.
     */
    protected PayOrderInfo(Parcel in) {
        cooperatorOrderSerial = in.readString();
        productName = in.readString();
        totalPriceCent = in.readLong();
        ratio = in.readInt();
        extInfo = in.readString();
        cpUid = in.readString();
        isPurchaseBaiduGoods = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
        dest.writeString(isPurchaseBaiduGoods);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this field, so its name must stay CREATOR.
     */
    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            return new PayOrderInfo(in);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    /**
     * The game's own order number must be given.
     */
    public boolean isCooperatorOrderSerialValid() {
        // Null and empty both fail; whitespace-only text still passes.
        return !TextUtils.isEmpty(cooperatorOrderSerial);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
