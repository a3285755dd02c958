/*
 * A flow counts as ready when its channel list holds at least one item.
 */
package pay.channel.flow;

public abstract class ChannelPayFlow extends PayFlow
{
    @Override
    public boolean isReady()
    {
        return this.channelList.getItems().size() > 0;
    }
}
