/*
 * Holds the cash order serial returned by a successful card payment.
 */
package app.pay.order2;

public class CardPayResult {
    public String serial;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
