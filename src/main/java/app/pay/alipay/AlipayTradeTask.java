/*
 * Runs one Alipay SDK payment off the calling thread and turns the SDK's result text into a
 * PayResultState for a MainThreadCallback. startAlipayTrade checks the order string and creates a
 * task. runPayTask posts a paying message and then calls PayTask.pay on a new thread, which passes
 * the raw result or a failure code to the handler. The handler reads resultStatus and memo from
 * the text and posts success, submit, cancel or fail.
 */
package app.pay.alipay;

import app.pay.flow.PayResultState;
import pay.page.MainThreadCallback;
import app.res.ResourceIds;
import app.util2.Logger2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayTradeTask {

    public MainThreadCallback<String> callback;
    public Activity activity;
    public String orderInfo;

    public AlipayTradeTask(Activity activity, String orderInfo, MainThreadCallback<String> callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    /**
     * Reports failure at once for an empty order string instead of creating a task. The lock
     * covers only this setup, since the payment itself runs on the task's own thread.
     */
    public static synchronized void startAlipayTrade(Activity activity, String payInfo, MainThreadCallback<String> callback) {
        if (TextUtils.isEmpty(payInfo)) {
            if (callback != null) {
                callback.postResult(PayResultState.fail,
                        activity.getResources().getString(ResourceIds.getStringId(activity, "bdp_null_orderinfo")));
            }
        } else {
            new AlipayTradeTask(activity, payInfo, callback).runPayTask();
        }
    }

    public final void runPayTask() {
        if (TextUtils.isEmpty(orderInfo)) {
            callback.postResult(PayResultState.fail, activity.getResources().getString(ResourceIds.getStringId(activity, "bdp_null_orderinfo")));
            return;
        }
        // With no callback there is nowhere to deliver a result, so nothing is started.
        if (callback == null) {
            return;
        }
        // The paying message goes out through postError rather than postResult, so it is not
        // reported as a final outcome.
        callback.postError(activity.getResources().getString(ResourceIds.getStringId(activity, "bdp_payment_process_paying")));

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread and its
        // result returns through the handler.
        Thread payThread = new Thread() {
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    // Code 1 carries the raw result string, and code 5 signals that pay threw.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(5);
                }
            }
        };
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, it binds to the Looper of the thread that constructs
     * the task, so results are handled on that thread, which must have a Looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // postComplete is sent first for every message, before any result.
                callback.postComplete();
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        try {
                            Logger2.info("Alipay trade message", result);
                            // skips "resultStatus={" up to the closing brace
                            String tranStatus = result.substring(result
                                            .indexOf("resultStatus=") + 14,
                                    result.indexOf("};memo="));

                            Logger2.debug("Alipay trade status", tranStatus);

                            // For the text resultStatus={9000};memo={};result={...}, the start
                            // index is 0 + 14 and the end is the index of };memo=, which gives
                            // 9000. 9000 maps to success, 8000 to submit, 6001 to cancel, and
                            // anything else to fail.
                            if (tranStatus.equals("9000")) {
                                callback.postResult(PayResultState.success,
                                        activity.getResources().getString(ResourceIds.getStringId(activity, "bdp_passport_pay")));
                            } else if (tranStatus.equals("8000")) {
                                callback.postResult(PayResultState.submit,
                                        activity.getResources().getString(ResourceIds.getStringId(activity, "bdp_passport_pay_submit")));
                            } else {
                                boolean usrcanaled = tranStatus
                                        .equals("6001");
                                if (usrcanaled) {
                                    String info = null;
                                    try {
                                        // The memo is the text between the first { after memo= and
                                        // the next }, so memo={} gives an empty string. A parse
                                        // failure leaves info null.
                                        int begin = result.indexOf("{", result
                                                .indexOf("memo="));
                                        info = result.substring(begin + 1, result
                                                .indexOf("}", begin));
                                        // The SDK's plain cancel memo is replaced with a message
                                        // saying the purchase was cancelled and can be ordered
                                        // again.
                                        if ("用户取消".equals(info)) {
                                            info = "你已取消本次购买，如若需要可重新下单";
                                        }
                                    } catch (Exception e) {
                                    }
                                    callback
                                            .postResult(PayResultState.cancel, info);
                                } else {
                                    String info = null;
                                    try {
                                        int begin = result.indexOf("{", result
                                                .indexOf("memo="));
                                        info = result.substring(begin + 1, result
                                                .indexOf("}", begin));
                                    } catch (Exception e) {
                                    }
                                    callback.postResult(PayResultState.fail, info);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A result that cannot be parsed, for example one without };memo=, is
                            // reported as submit rather than fail.
                            callback.postResult(PayResultState.submit, null);
                        }
                        break;
                    case 5:
                        callback.postResult(PayResultState.fail, null);
                        break;
                    default:
                        // Any other message code is also treated as submit.
                        callback.postResult(PayResultState.submit, null);
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
