/*
 * Click handler that dismisses the PolyDialog passed in at construction, whichever view was
 * clicked.
 */
package com.baidu.poly3.widget;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final PolyDialog dialog;

    final PayResultView payResultView;

    DismissDialogClickListener(PayResultView payResultView, PolyDialog polyDialog) {
        this.payResultView = payResultView;
        this.dialog = polyDialog;
    }

    @Override
    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
