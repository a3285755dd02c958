/*
 * Pairs an order summary with a count that starts at 0. The setters replace either value without
 * any checks.
 */
package app.pay.order2;

import app.pay.model.OrderSummary;

public class PayTypeInfo {
    public OrderSummary payType;
    public int count;

    public PayTypeInfo() {
        this.count = 0;
    }

    public OrderSummary getPayType() {
        return this.payType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayType(OrderSummary payType) {
        this.payType = payType;
    }

    public int getCount() {
        return this.count;
    }
}
