/*
 * Carries the order being paid: serial, product name, amounts in cents, a ratio and a platform
 * coin ratio, built from the SDK's PayOrderInfo by fromPayOrderInfo. The pay flow reads the
 * product name for its result texts.
 */
package app.pay.model;

import com.baidu.platformsdk.PayOrderInfo;

public class PayOrder {

    /**
     * 订单流水号
     */
    public String orderSerial;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 总金额
     */
    public long totalPriceCent;
    /**
     * 渠道支付金额
     */
    public long channelPayCent = 0;

    public String baiduGoodsFlag;
    
    public String cpUid;

    /** 渠道支付金额: the pay flow writes the channel's amount here; sent as BankAmount. */
    public long ratio;

    //平台币比例
    public long coinRatio;

    public boolean priced;

    /**
     * Copies the SDK order; ratio and coinRatio both start from payOrderInfo.getRatio(), and
     * channelPayCent stays 0 until setChannelPayCent is called. A null argument throws.
     */
    public static PayOrder fromPayOrderInfo(PayOrderInfo payOrderInfo){
        PayOrder o = new PayOrder();
        o.setOrderSerial(payOrderInfo.getCooperatorOrderSerial());
        o.setProductName(payOrderInfo.getProductName());
        o.setRatio(payOrderInfo.getRatio());
        o.coinRatio = payOrderInfo.getRatio();
        o.setTotalPriceCent(payOrderInfo.getTotalPriceCent());
        o.setCpUid(payOrderInfo.getCpUid());
        o.baiduGoodsFlag = payOrderInfo.isPurchaseBaiduGoods;
        // An order counts as priced only for a positive total, so a total of 0 or below gives
        // false.
        o.priced = payOrderInfo.getTotalPriceCent() > 0;
        return o;
    }

    public long getChannelPayCent() {
        return channelPayCent;
    }

    public void setRatio(long ratio) {
        this.ratio = ratio;
    }

    public void setChannelPayCent(long channelPayCent) {
        this.channelPayCent = channelPayCent;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The platform coin ratio, sent as CpRate and shown in the exchange texts.
     */
    public long getCoinRatio() {
        return coinRatio;
    }

    public long getRatio() {
        return ratio;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public boolean isPriced() {
        return priced;
    }
}
