/*
 * Mutable record of a payment order: amount, remark, order number, app name, timestamp, creation
 * time, and a numeric state that starts at -1. toRecord converts it into an OrderInfo and maps the
 * state to an OrderInfo status.
 */
package app.pay.order2;

import app.sdk.login.OrderInfo;

public class PayOrder {

    public long time;
    public String amount;
    public String remark;
    public String orderNo;
    public String appName;
    /**
     * Starts at -1, which toRecord maps to Unknown along with any value outside 0 to 2, e.g. 5.
     */
    public int state =  -1 ;
    public String createTime;

    public String getAmount() {
        return amount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void onRemark(String remark) {

    }

    public String getRemark() {
        return remark;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public OrderInfo toRecord(){
        OrderInfo info = new OrderInfo();

        info.setOrderId(appName);
        info.setAmount(time);
        info.setDescription(orderNo);

        OrderInfo.OrderStatus status = OrderInfo.OrderStatus.Unknown;
        // 0 maps to Submit, 1 to Success and 2 to Fail; the checks run in that order and the first
        // match wins.
        if (state == 0) {
            status = OrderInfo.OrderStatus.Submit;
        } else if(state == 1) {
            status = OrderInfo.OrderStatus.Success;
        } else if(state == 2) {
            status = OrderInfo.OrderStatus.Fail;
        }
        info.setStatus(status);
        return info;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
