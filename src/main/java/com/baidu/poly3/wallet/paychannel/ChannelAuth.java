/*
 * Runs the Alipay sign flow on a pool thread and delivers the mapped code on the main thread.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.thread.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the no-password pay agreement in the Alipay SDK with the server's sign string. The
 * callback gets {"code":"10000"} when signed, {"code":"60001"} when the user gave up, else the
 * SDK's status.
 */
public class ChannelAuth implements IChannelAuth {
    @Override
    public void aLiAuth(final Activity activity, final String signInfo, final Callback<JSONObject> callback) {
        // Bound to the main looper, so the callback runs on the UI thread whatever thread called
        // aLiAuth.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on the
                // pool.
                String status = AliPayResult.resultStatus(new PayTask(activity).pay(signInfo, true));
                final JSONObject result = new JSONObject();
                try {
                    // SUCCESS and CANCEL become their AliAuth codes; any other status, including
                    // "" from an unreadable reply, is passed through as is.
                    result.put("code", PayStatus.ALiPay.SUCCESS.equals(status) ? PayStatus.AliAuth.SUCCESS : PayStatus.ALiPay.CANCEL.equals(status) ? PayStatus.AliAuth.CANCEL : status);
                } catch (JSONException ignored) {
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only onSuccess is ever called here; a failed sign arrives as a code
                        // inside the JSON.
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
