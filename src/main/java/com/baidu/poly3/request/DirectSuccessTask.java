/*
 * Runs on the main thread to hand a parsed response and its HTTP status code to the request's
 * callback.
 */
package com.baidu.poly3.request;

class DirectSuccessTask implements Runnable {

    final RequestRunnable runner;
    final String body;
    final int code;

    DirectSuccessTask(RequestRunnable requestRunnable, String str, int i) {
        runner = requestRunnable;
        body = str;
        code = i;
    }

    @Override
    public void run() {
        runner.callback.onSuccess(body, code);
    }
}
