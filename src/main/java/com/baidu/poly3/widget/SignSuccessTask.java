/*
 * A Runnable that makes the activity's result layout visible when run; because it touches a view,
 * it has to run on the UI thread.
 */
package com.baidu.poly3.widget;

import android.view.View;

/** Shows the sign's success panel; its button then closes the activity. */
class SignSuccessTask implements Runnable {
    final AgreeNoPwdPayAuthActivity activity;

    SignSuccessTask(AgreeNoPwdPayAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resultLayout.setVisibility(View.VISIBLE);
    }
}
