package app.pay.model;

/**
 * Plain holder for a channel's name and description.
 */
public class ChannelItem {
    public String channelName;
    public String channelDesc;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

}
