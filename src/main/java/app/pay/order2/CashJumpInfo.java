/*
 * Holds the two values from a cash jump reply: the URL to open and its cash order serial.
 * CashJumpUrlRequest fills both.
 */
package app.pay.order2;

public class CashJumpInfo  {


    public String jumpUrl;

    public String cashOrderSerial;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
