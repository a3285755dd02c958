/*
 * Turns the outcome of the order query started by handleLifeEvent into UI on the given
 * PayResultView, hiding the loading state first in both branches.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.wallet.check.OrderCheckCallback;
import com.baidu.poly3.widget.PayResultView;

class PayQueryCallback implements OrderCheckCallback {

    final PayResultView callback;


    PayQueryCallback(PayResultView callback) {
        this.callback = callback;
    }


    @Override
    public void onFail(String queryOrderString) {
        // On failure, a half-panel payment just finishes. Other panel types show a result with
        // code 3 and the query string appended to the message.
        boolean isHalfPay = LifeEventController.getInstance().isHalfPay();
        callback.hideLoading();
        if (isHalfPay) {
            callback.finishPay();
        } else {
            callback.showResult(3,
                    "支付失败#queryOrderStringSuccess:" + queryOrderString,
                    "0",
                    "",
                    null,
                    PayConfigStore.getInstance().getPayChannel());
        }
    }


    @Override
    public void onSuccess() {
        // Success always shows a result with code 0, whatever the panel type.
        callback.hideLoading();
        callback.showResult(0,
                "支付成功#queryOrderStringSuccess",
                "0",
                "",
                null,
                PayConfigStore.getInstance().getPayChannel());
    }
}
