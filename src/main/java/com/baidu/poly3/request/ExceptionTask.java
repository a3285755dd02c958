/*
 * Runs on the main thread after RequestRunnable throws. It reports the throwable to the callback
 * with the UNKNOWN_ERROR code and the generic error tip string instead of any server message.
 */
package com.baidu.poly3.request;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.statistics.ExceptionType;

class ExceptionTask implements Runnable {

    final RequestRunnable runner;
    final Throwable error;

    ExceptionTask(RequestRunnable requestRunnable, Throwable th) {
        runner = requestRunnable;
        error = th;
    }

    @Override
    public void run() {
        runner.callback.onError(error, ExceptionType.NET.UNKNOWN_ERROR,
                AppContext.getContext().getResources().getString(R.string.poly_error_tips));
    }
}
