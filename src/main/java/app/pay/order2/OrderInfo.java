/*
 * Mutable order description with public fields and matching accessors. Nothing here validates or
 * converts values, so amount is kept as a double while totalAmount stays whatever string was
 * given. Every setter simply replaces its field, and every getter returns it unchanged.
 */
package app.pay.order2;

import app.pay.model.ActionBundle;

public class OrderInfo {
    public double amount;
    public String orderSerial;
    public String channel;
    public String totalAmount;
    public String extInfo;
    public String itemName;
    public String merchandiseName;
    public String cpUid;
    public ActionBundle actionInfo;
    /**
     * Boxed Boolean that defaults to false. setPurchasePlatformGoods accepts null, so
     * getPurchasePlatformGoods can return null, and unboxing that value would throw.
     */
    public Boolean purchasePlatformGoods = false;
    public String callbackUrl;
    /**
     * Holds a voucher kind, unlike the PayItem payType used by the order requests; it stays null
     * until setPayType is called.
     */
    public VoucherType payType;

    /**
     * Kinds of voucher an order can carry in payType.
     */
    public enum VoucherType {
        Original_Voucher, Balance_Voucher, Normal_Voucher, DisCount_Voucher, Baidu_coin_Voucher
    }

    public OrderInfo() {

    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public void setPurchasePlatformGoods(Boolean state) {
        this.purchasePlatformGoods = state;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPayType(VoucherType payType) {
        this.payType = payType;
    }

    public void setActionInfo(ActionBundle actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderSerial() {
        return this.orderSerial;
    }

    public void setOrderSerial(String oSerial) {
        this.orderSerial = oSerial;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setChannel(String chanel) {
        this.channel = chanel;
    }

    public String getChannel() {
        return this.channel;
    }

    public void setTotalAmount(String tAmount) {
        this.totalAmount = tAmount;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    public void setItemName(String tcName) {
        this.itemName = tcName;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public ActionBundle getActionInfo() {
        return this.actionInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public Boolean getPurchasePlatformGoods() {
        return this.purchasePlatformGoods;
    }

    public void setMerchandiseName(String mName) {
        this.merchandiseName = mName;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public String getCpUid() {
        return this.cpUid;
    }

    public String getMerchandiseName() {
        return this.merchandiseName;
    }

    public VoucherType getPayType() {
        return payType;
    }

}
