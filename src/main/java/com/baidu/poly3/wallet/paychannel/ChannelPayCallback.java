/*
 * One-method callback for the end of a channel pay.
 */
package com.baidu.poly3.wallet.paychannel;

/** A channel's result: 0 paid, 2 cancelled, 3 failed, with a StatusResult text. */
public interface ChannelPayCallback {
    void onResult(int code, String result);
}
