/*
 * Opens WeChat's business webview to sign an automatic-renewal (entrusted deduction) agreement: it
 * builds a request of business type 12 whose query carries the given sign string under
 * pre_entrustweb_id, and sends it through an API created for the given appId.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WechatSignAutoRenew implements IWechatSignAutoRenew {
  private static final String PRE_ENTRUSTWEB_ID = "pre_entrustweb_id"; // 参数的key

  public WechatSignAutoRenew() {
  }

  @Override
  public void signWechatAutoRenew(Activity activity, String appId, String signStr) {
    IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
    WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
    req.businessType = 12;  // 委托代扣的业务类型为12
    HashMap<String, String> queryInfo = new HashMap<String, String>();
    // The caller's sign string is the only query entry and is passed unchanged.
    queryInfo.put(PRE_ENTRUSTWEB_ID, signStr);
    req.queryInfo = queryInfo;
    api.sendReq(req);
  }

}
