/*
 * Reacts to a channel being picked: it checks only the bound agreement view and unchecks the rest
 * of the owner's list, redraws the owner, then passes on the chosen channel id.
 */
package com.baidu.poly3.widget.inner;

import com.baidu.poly3.widget.AgreementView;

/**
 * 渠道选择监听
 */
class ChannelSelectListener implements ChannelSelectView.ChannelSelectCallback {

    final PolyPayInnerView owner;

    final AgreementView selectedView;

    ChannelSelectListener(PolyPayInnerView owner, AgreementView selectedView) {
        this.owner = owner;
        this.selectedView = selectedView;
    }

    @Override
    public void onSelect(ChannelSelectView channelSelectView) {
        for (AgreementView button : owner.agreementViews) {
            button.setChecked(selectedView == button ? 1 : 0);
        }
        // The refresh runs after every check state is set, so the views redraw with exactly one
        // selection.
        owner.refreshViews();

        owner.onChannelSelected(selectedView.getChannelId());
    }

}
