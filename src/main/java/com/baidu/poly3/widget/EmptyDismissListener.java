/*
 * Dismiss listener whose onDismiss does nothing, so a dialog using it closes without affecting the
 * PayResultView.
 */
package com.baidu.poly3.widget;

class EmptyDismissListener implements PolyDialog.OnDismissListener {
    final PayResultView payResultView;

    EmptyDismissListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onDismiss() {
    }
}
