/*
 * Result handler for the server sign query that first removes the query toast. Success finishes
 * with code 100002, and failure fails with status 1 and code 20003, ignoring errMsg.
 */
package com.baidu.poly3.widget.autosign;

import com.baidu.poly3.wallet.check.OrderCheckCallback;

class SignQueryCallback implements OrderCheckCallback {
    final AutoSignView autoSignView;

    SignQueryCallback(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void onSuccess() {
        autoSignView.dismissToast();
        autoSignView.finishSign(100002, "");
    }

    @Override
    public void onFail(String errMsg) {
        autoSignView.dismissToast();
        autoSignView.failSign(1, 20003, "query sign error");
    }
}
