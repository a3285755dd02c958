/*
 * Result of a cash payment, carrying the order serial that CashPayRequest reads from the reply.
 */
package app.pay.order2;

import app.pay.model.OrderSummary;

public class CashOrderData {
    public String serial;

    public CashOrderData() {
    }

    public void applyDetails(OrderSummary order) {
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
