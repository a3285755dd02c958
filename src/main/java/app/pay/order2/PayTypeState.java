/*
 * Pairs an order summary with an enabled flag, which stays false until setEnabled(true) is called.
 */
package app.pay.order2;

import app.pay.model.OrderSummary;

public class PayTypeState {
    public OrderSummary payType;
    public boolean enabled;

    public OrderSummary getPayType() {
        return this.payType;
    }

    public void setPayType(OrderSummary payType) {
        this.payType = payType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
