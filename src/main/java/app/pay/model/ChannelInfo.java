package app.pay.model;

public class ChannelInfo {

    public String channel;
    public long timeout = 0 ;
    public String version = "1.0";

    /**
     * Every instance built here reports version "2.0". The "1.0" field default is always replaced.
     */
    public ChannelInfo(String channel, long timeout){
        this.channel = channel;
        this.timeout = timeout;
        this.version = "2.0";
    }

    public long getTimeout() {
        return timeout;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }
}
