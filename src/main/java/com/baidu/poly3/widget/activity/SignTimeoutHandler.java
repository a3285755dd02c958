/*
 * Main-looper Handler that enforces the open-sign timeout. Message 1, posted by requestOpenSign
 * with a 5 s delay, ends the flow with codes 1 and 1001 unless a response has already set
 * requestDone.
 */
package com.baidu.poly3.widget.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.poly3.widget.toast.ToastUtil;

class SignTimeoutHandler extends Handler {

    final PolyApplySignActivity activity;

    SignTimeoutHandler(PolyApplySignActivity polyApplySignActivity, Looper looper) {
        super(looper);
        activity = polyApplySignActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // message 1 is the open-sign timeout posted before the request
        if (message != null && !activity.isRequestDone() && 1 == message.what) {
            // requestDone is set first, so a response that arrives late skips its own handling.
            activity.setRequestDone(true);
            ToastUtil.showSimple(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u67e5\u770b\u7ed3\u679c");
            activity.finishWithResult(1, 1001, " sign fail over time");
        }
    }
}
