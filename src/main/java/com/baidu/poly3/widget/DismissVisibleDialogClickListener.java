/*
 * Click handler that dismisses the dialog the PayResultView holds in visibleDialog, reading the
 * field at click time rather than at construction.
 */
package com.baidu.poly3.widget;

import android.view.View;

class DismissVisibleDialogClickListener implements View.OnClickListener {
    final PayResultView payResultView;

    DismissVisibleDialogClickListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onClick(View paramView) {
        // Does nothing when no dialog is set or the dialog is already hidden.
        if (this.payResultView.visibleDialog != null && this.payResultView.visibleDialog.isShowing())
            this.payResultView.visibleDialog.dismiss();
    }
}
