/*
 * Drives a notice dialog that reports a failed payment: onInit sets the "payment failed" title,
 * the message given to the constructor and a single acknowledge button. A tap only dismisses the
 * dialog. The failure reaches the owning view's pay callback from onDismiss, if a callback is set,
 * as result code 3 with the text "pay failed".
 */
package com.baidu.poly3.widget.digitalbank;

import com.baidu.poly3.widget.PolyNoticeDialog;

class PayFailedDialogListener implements PolyNoticeDialog.PolyNoticeDialogListener {
    final DigitalWalletVerifyView owner;
    final PolyNoticeDialog dialog;
    final String message;

    PayFailedDialogListener(DigitalWalletVerifyView view, PolyNoticeDialog dialog, String message) {
        this.owner = view;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onButtonClick(int result) {
        this.dialog.dismiss();
    }

    @Override
    public void onInit() {
        this.dialog.setTitle("支付失败");
        this.dialog.setMessage(this.message);
        this.dialog.setButtonText("我知道了");
    }

    @Override
    public void onDismiss() {
        if (this.owner.payCallback != null) {
            this.owner.payCallback.onResult(3, "pay failed", "0");
        }
    }
}
