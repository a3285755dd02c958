/*
 * Holds the cash order serial from a successful CashOrderRequest.
 */
package app.pay.order2;

public class OrderSerialResult {
    public String serial;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
