/*
 * Carries the error code and internal message from showErrorTips, so that closing the error popup
 * ends the sign as a failure with status 1.
 */
package com.baidu.poly3.widget.autosign;

import com.baidu.poly3.widget.SignPopupWindow;

class PopupDismissListener implements SignPopupWindow.PopupDismissListener {
    final AutoSignView autoSignView;
    final int errorCode;
    final String message;

    PopupDismissListener(AutoSignView autoSignView, int errorCode, String message) {
        this.autoSignView = autoSignView;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void onDismiss() {
        autoSignView.finishWithResult(1, errorCode, message);
    }
}
