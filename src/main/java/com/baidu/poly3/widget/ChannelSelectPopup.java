/*
 * Finds the selected item in a list of channel items.
 */
package com.baidu.poly3.widget;

import java.util.List;

/** The pay panel's channel chooser: the item marked selected is the chosen channel. */
public class ChannelSelectPopup {
    public interface Callback {
        void onChannelSelected(ChannelSelectPopup popup);
    }

    private final List<PayChannelItem> items;

    public ChannelSelectPopup(List<PayChannelItem> items) {
        // The list is held, not copied, so items the owner adds later are searched too.
        this.items = items;
    }

    public PayChannelItem getSelectedItem() {
        for (PayChannelItem item : items) {
            // The first item with 1 wins; null when none is selected or the list is empty.
            if (item.getSelected() == 1) {
                return item;
            }
        }
        return null;
    }
}
