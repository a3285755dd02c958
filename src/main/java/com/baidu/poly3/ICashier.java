/*
 * Declares the inner cashier that the pay centre calls. pay takes the order's Bundle, the channel
 * hooks and the host's action listener, and ends in one PayResultListener call.
 * getPolyPayInnerViewManager returns the manager for an inner pay view.
 */
package com.baidu.poly3;

import android.content.Context;
import android.os.Bundle;

import com.baidu.poly3.listener.PolyActionListener;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.wallet.paychannel.IChannelPay;
import com.baidu.poly3.wallet.paychannel.IWechatSignAutoRenew;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;
import com.baidu.poly3.widget.inner.PolyPayInnerView;

import org.json.JSONObject;

/** The inner cashier as the pay centre uses it. */
public interface ICashier {
    IPolyPayInnerView getPolyPayInnerViewManager(PolyPayInnerView view);

    /**
     * The channel interfaces are passed in with each call rather than looked up here. The result
     * comes back through listener with the errno codes listed on PayResultListener.
     */
    void pay(Context context, Bundle params, IChannelPay channelPay, IChannelAuth channelAuth,
             IWechatSignAutoRenew wechatSign, PolyActionListener actionListener, PayResultListener listener);

    /** The pay's end: 0 paid, 2 cancelled, 3 failed; payResult carries the server's answer. */
    interface PayResultListener {
        void onResult(int errno, String msgInfo, JSONObject payResult);
    }
}
