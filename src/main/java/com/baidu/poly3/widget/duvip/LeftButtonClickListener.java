/*
 * Forwards a tap on the dialog's left button to that button's DialogClickListener, passing the
 * dialog so the handler can dismiss it; with no listener the tap does nothing.
 */
package com.baidu.poly3.widget.duvip;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    final RightInfoDialog owner;
    final RightInfoDialog.DialogButton entry;

    LeftButtonClickListener(RightInfoDialog dialog, RightInfoDialog.DialogButton buttonEntry) {
        owner = dialog;
        entry = buttonEntry;
    }

    @Override
    public void onClick(View v) {
        if (this.entry.getClickListener() != null) {
            this.entry.getClickListener().onClick(this.owner);
        }
    }
}
