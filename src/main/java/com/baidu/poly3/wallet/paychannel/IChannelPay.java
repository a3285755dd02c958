/*
 * Pay hook that runs one channel pay and reports through ChannelPayCallback.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

public interface IChannelPay {
    void pay(Activity activity, ChannelPayInfo payInfo, ChannelPayCallback callback);
}
