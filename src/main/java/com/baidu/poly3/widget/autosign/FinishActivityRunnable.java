/*
 * Delayed task posted by exitAndReport that finishes the hosting activity; the view's context must
 * be an Activity.
 */
package com.baidu.poly3.widget.autosign;

import android.app.Activity;

class FinishActivityRunnable implements Runnable {
    final AutoSignView autoSignView;

    FinishActivityRunnable(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void run() {
        ((Activity) autoSignView.getContext()).finish();
    }
}
