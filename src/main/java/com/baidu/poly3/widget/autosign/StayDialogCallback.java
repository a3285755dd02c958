/*
 * Stay-dialog handler for the close button: leaving cancels the sign with status 2 and code 30001,
 * and staying leaves the panel unchanged.
 */
package com.baidu.poly3.widget.autosign;

import com.baidu.poly3.module.staydialog.StayDialogListener;

class StayDialogCallback implements StayDialogListener {
    final AutoSignView autoSignView;

    StayDialogCallback(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void onLeave() {
        autoSignView.finishWithResult(2, 30001, "");
    }

    @Override
    public void onStay() {
    }
}
