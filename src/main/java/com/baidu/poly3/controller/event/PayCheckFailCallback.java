/*
 * The order-check callback that checkPayStatus uses. A failed check reports error code 30100
 * through PayErrorReporter, and a successful check does nothing.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.pay.error.PayErrorReporter;
import com.baidu.poly3.wallet.check.OrderCheckCallback;

class PayCheckFailCallback implements OrderCheckCallback {

    final LifeEventController controller;

    PayCheckFailCallback(LifeEventController controller) {
        this.controller = controller;
    }

    @Override
    public void onFail(String queryOrderString) {
        PayErrorReporter.reportError(30100);
    }

    @Override
    public void onSuccess() {

    }
}
