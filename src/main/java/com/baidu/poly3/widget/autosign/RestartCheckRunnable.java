/*
 * Posted by onRestart; it queries the sign result only while the Alipay flag is still set, meaning
 * no Alipay callback has arrived.
 */
package com.baidu.poly3.widget.autosign;

class RestartCheckRunnable implements Runnable {
    final AutoSignView autoSignView;

    RestartCheckRunnable(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void run() {
        if (autoSignView.isAliPayErrorClose()) {
            autoSignView.startSignCheck();
        }
    }
}
