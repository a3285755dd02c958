/*
 * Channel sign hook; being Serializable, an implementation serializes only when all its fields are
 * serializable too.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

import com.baidu.poly3.http.Callback;

import org.json.JSONObject;

import java.io.Serializable;

/** Opens a channel's own sign (no-password pay) page; it travels to the sign screens in an intent. */
public interface IChannelAuth extends Serializable {
    void aLiAuth(Activity activity, String signInfo, Callback<JSONObject> callback);
}
