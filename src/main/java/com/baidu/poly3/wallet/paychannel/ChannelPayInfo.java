/*
 * Immutable pair of channel name and server data; either may be null, and ChannelPay checks each
 * before use.
 */
package com.baidu.poly3.wallet.paychannel;

import org.json.JSONObject;

/** The channel a pay goes through and the data the server gave for it. */
public class ChannelPayInfo {
    public final String channel;
    public final JSONObject payInfo;

    public ChannelPayInfo(String channel, JSONObject payInfo) {
        this.channel = channel;
        this.payInfo = payInfo;
    }
}
