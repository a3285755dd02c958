package app.sdk.request;

public class Session {

    public byte[] primary;
    public byte[] secondary;

    public void setPrimary(byte[] primary) {
        this.primary = primary;
    }

    public byte[] getPrimary() {
        return primary;
    }

    public void setSecondary(byte[] secondary) {
        this.secondary = secondary;
    }

    public byte[] getSecondary() {
        return secondary;
    }
}
