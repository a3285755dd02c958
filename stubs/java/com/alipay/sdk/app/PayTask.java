package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task (a billing service, not served): it hands the order string
 * to no app and answers unpaid, "resultStatus={6001}" (cancelled by the user), in the SDK's reply
 * format. Only a test's own call to {@link #setNextResult} makes it answer otherwise.
 */
public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    private static String nextResult;
    private static String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the reply of the next pay call, e.g. "resultStatus={9000};memo={};result={...}". */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /** The order string of the last pay call. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Returns at once, ignoring showLoading and opening no payment page; Alipay's pay runs the
     * payment flow and blocks until it ends.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
