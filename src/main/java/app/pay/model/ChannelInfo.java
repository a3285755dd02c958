/*
 * Pairs a channel name with an amount; the constructor sets version to "2.0", replacing the "1.0"
 * field default.
 */
package app.pay.model;

public class ChannelInfo {

    public String channel;
    public long money = 0 ;
    public String version = "1.0";

    public ChannelInfo(String channel, long money){
        this.channel = channel;
        this.money = money;
        this.version = "2.0";
    }

    public long getMoney() {
        return money;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }
}
