/*
 * Forwards a tap on the dialog's right button to that button's DialogClickListener with the dialog
 * as argument; a null listener makes the tap a no-op.
 */
package com.baidu.poly3.widget.duvip;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
    final RightInfoDialog owner;
    final RightInfoDialog.DialogButton entry;

    RightButtonClickListener(RightInfoDialog dialog, RightInfoDialog.DialogButton buttonEntry) {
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
