/*
 * Carries the order serial and trade token from CashOrderRequest; CashierPayTask pays with the
 * token and reports the serial.
 */
package app.paycenter.cashier;

public class CashOrderInfo {
    public String serial;
    public String tradeToken;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTradeToken() {
        return tradeToken;
    }

    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }
}
