/*
 * Result of channel filtering: the remaining channels plus the one picked out as selected, which
 * PayChannelFilter sets to the BaiduBeanPay channel or null.
 */
package app.pay.channel2;

import java.util.List;

/**
 * A group wraps a set of pay channels
 */
public class PayChannelGroup {

    public PayChannel defaultChannel, selectedChannel;
    public List<PayChannel> channels;

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    public void setChannels(List<PayChannel> payChannels) {
        channels = payChannels;
    }

    public void setSelectedChannel(PayChannel channel) {
        selectedChannel = channel;
    }

    public List<PayChannel> getChannels() {
        return channels;
    }

    public PayChannel getDefaultChannel() {
        return defaultChannel;
    }

}
