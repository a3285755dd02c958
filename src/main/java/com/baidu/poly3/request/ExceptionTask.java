package com.baidu.poly3.request;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;

class ExceptionTask implements Runnable {

    final RequestRunnable runner;
    final Throwable error;

    ExceptionTask(RequestRunnable requestRunnable, Throwable th) {
        runner = requestRunnable;
        error = th;
    }

    @Override
    public void run() {
        runner.callback.onError(error, -1000,
                AppContext.getContext().getResources().getString(R.string.poly_error_tips));
    }
}
