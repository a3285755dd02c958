package app.pay.order2;

/**
 * Each getter reads the other field and each setter writes the other field, so the fields hold
 * each other's values.
 */
public class CashJumpInfo  {


    public String jumpUrl;

    public String cashOrderSerial;

    public String getJumpUrl() {
        return cashOrderSerial;
    }

    public void setJumpUrl(String jumpUrl) {
        this.cashOrderSerial = jumpUrl;
    }

    public String getCashOrderSerial() {
        return jumpUrl;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.jumpUrl = cashOrderSerial;
    }
}
