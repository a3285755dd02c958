/*
 * Closes the owning PayResultView whenever the PolyDialog it is attached to is dismissed.
 */
package com.baidu.poly3.widget;

class DialogDismissListener implements PolyDialog.OnDismissListener {
    final PayResultView payResultView;

    DialogDismissListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onDismiss() {
        this.payResultView.closeView();
    }
}
