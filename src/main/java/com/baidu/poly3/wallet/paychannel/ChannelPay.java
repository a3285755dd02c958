/*
 * Dispatches a channel pay by substring of the channel name and reports a numeric code with a
 * StatusResult text through ChannelPayCallback.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.thread.ThreadPoolUtil;

/**
 * The host's channel pay: WeChat channels go to the WeChat app, the mini program channel to its
 * mini program, Alipay channels to the Alipay SDK with the server's order string ("orderInfo").
 */
public class ChannelPay implements IChannelPay {
    @Override
    public void pay(final Activity activity, final ChannelPayInfo payInfo, final ChannelPayCallback callback) {
        // A null payInfo or channel becomes "", which lands in the unsupported branch, so the
        // Alipay branch can read payInfo.payInfo without a null check on payInfo.
        String channel = payInfo == null || payInfo.channel == null ? "" : payInfo.channel;
        // Tested before "WECHAT", so a name containing both goes to the mini program channel.
        if (channel.contains("MINIPROGRAM")) {
            new WeChatMiniProgramPayChannel().pay(activity, payInfo, callback);
        } else if (channel.contains("WECHAT")) {
            new WeChatPayChannel().pay(activity, payInfo, callback);
        } else if (channel.contains("ALIPAY")) {
            // optString gives "" when the server sent no orderInfo.
            final String orderInfo = payInfo.payInfo == null ? "" : payInfo.payInfo.optString("orderInfo");
            final Handler main = new Handler(Looper.getMainLooper());
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay blocks, so it runs on a pool thread and the result is posted
                    // back to the main thread.
                    final String status = AliPayResult.resultStatus(new PayTask(activity).pay(orderInfo, true));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // 0 for SUCCESS, 2 for CANCEL, 3 for anything else, including "" from
                            // an unreadable reply.
                            int code = PayStatus.ALiPay.SUCCESS.equals(status) ? 0 : PayStatus.ALiPay.CANCEL.equals(status) ? 2 : 3;
                            callback.onResult(code, new StatusResult(status, "alipay").toString());
                        }
                    });
                }
            });
        } else {
            callback.onResult(3, new StatusResult("-104", "unsupported channel " + channel).toString());
        }
    }
}
