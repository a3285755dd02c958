/*
 * Readiness needs a channel list item whose name equals the given name. The check also stores that
 * item in payChannel, so execute and startPay can use it after checkAndExecute passes.
 */
package pay.channel.flow;

import app.pay.channel2.PayItem;
import app.pay.alipay.AlipayPayManager;
import app.util2.Logger2;

/**
 * Pay flow bound to the channel item with the given name.
 */
public abstract class NamedChannelPayFlow extends PayFlow
{
    public String channelName;

    public NamedChannelPayFlow(String channel)
    {
        channelName = channel;
    }

    @Override
    public boolean isReady()
    {
        PayItem<?> channel = findChannel(channelName);
        if (channel == null) return false;
        payChannel = channel;
        Logger2.info(AlipayPayManager.class.getSimpleName(), "paychannel ok");
        return true;
    }
}
