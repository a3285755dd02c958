/*
 * Holds the cash order serial and jump URL from a successful CashOrderJumpRequest, which sets both
 * only when each is non-empty.
 */
package app.pay.order2;

public class JumpUrlResult {
    public String jumpUrl;
    public String serial;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
