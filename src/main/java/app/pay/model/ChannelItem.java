package app.pay.model;

/**
 * Plain holder for the order's callback url and extra info.
 */
public class ChannelItem {
    public String callbackUrl;
    public String extInfo;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

}
