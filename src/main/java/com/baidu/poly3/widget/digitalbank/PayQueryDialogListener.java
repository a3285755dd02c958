/*
 * Turns the owning view's notice dialog into a waiting state while the payment result is queried,
 * with the buttons hidden, a loading indicator, a confirm-result title and a please-wait message.
 */
package com.baidu.poly3.widget.digitalbank;

import com.baidu.poly3.widget.PolyNoticeDialog;

class PayQueryDialogListener implements PolyNoticeDialog.PolyNoticeDialogListener {
    final DigitalWalletVerifyView owner;

    PayQueryDialogListener(DigitalWalletVerifyView digitalWalletVerifyView) {
        owner = digitalWalletVerifyView;
    }

    @Override
    public void onButtonClick(int result) {
        onDismiss();
    }

    @Override
    public void onInit() {
        owner.noticeDialog.setButtonsVisible(false);
        owner.noticeDialog.showLoading();
        owner.noticeDialog.setTitle("确认支付结果");
        owner.noticeDialog.setMessage("支付结果查询中 请稍候");
    }

    @Override
    public void onDismiss() {
    }
}
