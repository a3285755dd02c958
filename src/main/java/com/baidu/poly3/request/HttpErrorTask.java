/*
 * Runs on the main thread when a response status falls outside 200–299, turning it into a reported
 * error for the callback.
 */
package com.baidu.poly3.request;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.error.PolyException;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

import java.io.IOException;

class HttpErrorTask implements Runnable {

    final RequestRunnable runner;
    final int code;
    final String body;
    final String path;

    HttpErrorTask(RequestRunnable requestRunnable, int i, String str, String str2) {
        runner = requestRunnable;
        code = i;
        body = str;
        path = str2;
    }

    @Override
    public void run() {
        // Wraps status and body in an IOException, e.g. code 404 with body "x" gives "status code
        // 404, response x". The HTTP status itself is passed on as the error code.
        Throwable th = new IOException("status code " + code + ", response " + body);
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.CODE_ERROR).put("path", path)
                .put("errMsg", new PolyException("", th).getFullMessage()));
        runner.callback
                .onError(th, code, AppContext.getContext().getResources().getString(R.string.poly_error_tips));
    }
}
