/*
 * Hook that starts a WeChat auto-renew sign from an app id and sign string.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

public interface IWechatSignAutoRenew {
    void signWechatAutoRenew(Activity activity, String appId, String signStr);
}
