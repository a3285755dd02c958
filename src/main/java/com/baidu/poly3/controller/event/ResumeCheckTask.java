/*
 * Runs as the task onResume posts after a delay. It drains the controller's pending events into
 * the result view only if the last lifecycle call is still ON_RESUME and the resume count is at
 * least 2.
 */
package com.baidu.poly3.controller.event;

import android.text.TextUtils;

import com.baidu.poly3.widget.PayResultView;

class ResumeCheckTask implements Runnable {

    final LifeEventController controller;

    final PayResultView callback;

    ResumeCheckTask(LifeEventController controller, PayResultView callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (TextUtils.equals("ON_RESUME", controller.currentActivityEvent) && controller.resumeCount >= 2) {
            controller.dispatchPendingEvents(callback);
        }
    }
}
