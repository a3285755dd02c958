/*
 * Delayed task from detach that starts the slide-out animation and removes the view from its
 * parent; a view without a parent group is left alone.
 */
package com.baidu.poly3.widget.autosign;

import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
    final AutoSignView autoSignView;

    RemoveViewRunnable(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void run() {
        if (autoSignView.getParent() instanceof ViewGroup) {
            autoSignView.startAnimation(autoSignView.slideOutAnim);
            ((ViewGroup) autoSignView.getParent()).removeView(autoSignView);
        }
    }
}
