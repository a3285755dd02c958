/*
 * Per-item click handler for the channel list that makes its own channel the only selected one,
 * then rebuilds the list. Clicking the channel that is already selected does nothing.
 */
package com.baidu.poly3.widget.autosign;

class ChannelSelectListener implements ChannelItemView.ChannelItemListener {
    final AutoSignView autoSignView;
    final ChannelEntity channel;

    ChannelSelectListener(AutoSignView autoSignView, ChannelEntity channel) {
        this.autoSignView = autoSignView;
        this.channel = channel;
    }

    @Override
    public void onItemClick(ChannelItemView itemView) {
        if (channel.getSelectState() == 1) {
            return;
        }
        for (ChannelEntity item : autoSignView.channels) {
            item.setSelectState(item == channel ? 1 : 0);
        }
        autoSignView.refreshChannelList();
    }
}
