/*
 * Button handler for the error popup that closes it only when it exists and is showing, so a
 * repeated tap does nothing.
 */
package com.baidu.poly3.widget.autosign;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final AutoSignView autoSignView;

    DismissPopupClickListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void onClick(View v) {
        if (autoSignView.popupWindow != null && autoSignView.popupWindow.isShowing()) {
            autoSignView.popupWindow.dismiss();
        }
    }
}
