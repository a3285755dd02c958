/*
 * Sends a payment password with an access token, either to set it or to change it; the two
 * factories differ only in the action. buildParams sends the password and token, and verifyResult
 * accepts every reply without reading it, so no result value is produced.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;

public class PayPasswordRequest extends BaseRequest<Void> {

  /**
   * Set variant, with action 306; the modify variant below differs only in using action 368.
   */
  public static PayPasswordRequest createSetPasswordRequest(Context context,String accessToken,String payPassword){
    PayPasswordRequest request=new PayPasswordRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance());
    request.setEncryptType(4);
    request.setAction((short) 306);
    request.payPassword=payPassword;
    request.accessToken=accessToken;
    return request;
  }
  public static PayPasswordRequest createModifyPasswordRequest(Context context,String accessToken,String payPassword){
    PayPasswordRequest request=new PayPasswordRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance());
    request.setEncryptType(4);
    request.setAction((short) 368);
    request.payPassword=payPassword;
    request.accessToken=accessToken;
    return request;
  }

  public String payPassword;
  public String accessToken;

  public PayPasswordRequest(Context context, String path, ProtocolContext protocolContext) {
    super(context, path, protocolContext);
  }

  @Override
  public JSONObject buildParams(ProtocolContext ctx) throws  JSONException {
    JSONObject params=new JSONObject();
    params.put("PayPassword",payPassword);
    params.put("AccessToken", accessToken);
    return params;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,Void> result, JSONObject json)  {
    // Every method and reply is accepted, and result.second stays unset since the result type is
    // Void.
    return true;
  }

  @Override
  public String getPath() {
    // A non-empty UrlConfig.cashCallUrl, read at call time, takes precedence over the path given to the
    // constructor.
    if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)){
      return UrlConfig.cashCallUrl;
    }
    return super.getPath();
  }

}
