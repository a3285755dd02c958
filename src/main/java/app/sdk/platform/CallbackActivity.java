/*
 * Bridges game calls to an external activity and back. login, changeAccount, pay and showFloatView
 * store the caller's IResponse in the static pendingResponse, then start this activity with an
 * action name in the "intent_key_params" extra. onCreate moves that response into a ResultHandler,
 * clears the static, and by action launches TempActivity in another package for a result, passing
 * the action as "params" plus any payment or float-view extras. onActivityResult hands the
 * returned code and description to the ResultHandler, which answers the caller and closes this
 * activity. Each entry point must set pendingResponse before starting the activity, and only one
 * response can wait at a time.
 */
package app.sdk.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class CallbackActivity extends Activity
{
  public static final String INTENT_KEY_PARAMS = "intent_key_params";
  /**
   * Carries the response from a static entry point to the next onCreate, which takes it and resets
   * this to null; a second entry call before that onCreate replaces the first response.
   */
  public static IResponse<Void> pendingResponse;
  /**
   * Set in onCreate and used by onActivityResult to answer the caller.
   */
  public ResultHandler resultHandler;
  /**
   * Sent as the "isAidlStart" extra, and only by startFloatViewActivity.
   */
  public static boolean IS_AIDL_START = true;

  /**
   * The response is stored before startActivity so that onCreate, which runs later, can find it.
   */
  public static void login(Context context, String paramString, IResponse<Void> iResponse) {
    Intent localIntent = new Intent(context, CallbackActivity.class);
    localIntent.putExtra("intent_key_params", "login");
    pendingResponse = iResponse;
    context.startActivity(localIntent);
  }

  public static void changeAccount(Context context, String paramString, IResponse<Void> iResponse)
  {
    Intent localIntent = new Intent(context, CallbackActivity.class);
    localIntent.putExtra("intent_key_params", "change_account");
    pendingResponse = iResponse;
    context.startActivity(localIntent);
  }

  /**
   * The order info travels as a parcelable extra and is read back in onCreate for
   * startPayActivity.
   */
  public static void pay(Activity paramActivity, PayOrderInfo payOrderInfo, IResponse<Void> iResponse) {
    Intent localIntent = new Intent(paramActivity, CallbackActivity.class);
    localIntent.putExtra("intent_key_params", "pay");
    localIntent.putExtra("PayOrderInfo", payOrderInfo);
    pendingResponse = iResponse;
    paramActivity.startActivity(localIntent);
  }

  /**
   * The three float-view values are copied through onCreate to startFloatViewActivity unchanged;
   * onCreate reads downOnOff back with a default of 0.
   */
  public static void showFloatView(Activity paramActivity, int paramInt, String paramString1, String paramString2, IResponse<Void> iResponse)
  {
    Log.i("CallBackActivity", "showFloatView ");
    Intent localIntent = new Intent(paramActivity, CallbackActivity.class);
    localIntent.putExtra("intent_key_params", "float_view");
    localIntent.putExtra("downOnOff", paramInt);
    localIntent.putExtra("url", paramString1);
    localIntent.putExtra("buildH5", paramString2);
    pendingResponse = iResponse;
    paramActivity.startActivity(localIntent);
  }

  /**
   * All four start methods use request code 0, so onActivityResult cannot tell which launch a
   * result belongs to and treats them alike.
   */
  public final void startPayActivity(PayOrderInfo payOrderInfo, String paramString)
  {
    Log.i("CallBackActivity", "startPay ");
    Intent localIntent = new Intent();
    // An explicit component in another package; the action string in "params" tells it which
    // operation to run.
    localIntent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
    localIntent.putExtra("params", paramString);
    localIntent.putExtra("PayOrderInfo", payOrderInfo);
    startActivityForResult(localIntent, 0);
  }

  public final void startChangeAccountActivity(String paramString)
  {
    Log.i("CallBackActivity", "change_account ");
    Intent localIntent = new Intent();
    localIntent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
    localIntent.putExtra("params", paramString);
    startActivityForResult(localIntent, 0);
  }

  public final void startFloatViewActivity(String paramString1, int paramInt, String paramString2, String paramString3)
  {
    Log.i("CallBackActivity", "startShowFloatView ");
    Intent localIntent = new Intent();
    localIntent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
    localIntent.putExtra("isAidlStart", IS_AIDL_START);
    localIntent.putExtra("params", paramString1);
    localIntent.putExtra("downOnOff", paramInt);
    localIntent.putExtra("url", paramString2);
    localIntent.putExtra("buildH5", paramString3);
    startActivityForResult(localIntent, 0);
  }

  public final void startLoginActivity(String paramString)
  {
    Log.i("CallBackActivity", "startLogin ");
    Intent localIntent = new Intent();
    localIntent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
    localIntent.putExtra("params", paramString);
    startActivityForResult(localIntent, 0);
  }

  /**
   * Results with no data Intent are reported with the same fallback code as a missing
   * "resultCode" extra.
   */
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent intent)
  {
    super.onActivityResult(paramInt1, paramInt2, intent);
    // The Activity result code is not used; the outcome comes only from the extras, e.g.
    // resultCode 0 with resultDes "ok" reaches the caller as (0, "ok").
    if (intent != null)
    {
      int i = intent.getIntExtra("resultCode", 1);
      String str = intent.getStringExtra("resultDes");
      this.resultHandler.notifyResult(i, str);
    }
    else
      this.resultHandler.notifyResult(1, null);
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The feature must be requested before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // With no pending response there is no one to report to, so nothing is launched and the
    // activity closes.
    if (pendingResponse == null) {
      finish();
      return;
    }
    this.resultHandler = ResultHandler.create(this, pendingResponse);
    // Cleared at once so a later start of this activity without a fresh entry call finishes
    // instead of reusing a response already taken.
    pendingResponse = null;
    String str = null;
    if (getIntent() != null)
      str = getIntent().getStringExtra("intent_key_params");
    // An empty or unknown action leaves the activity open without launching anything, so
    // onActivityResult never runs for it.
    if (TextUtils.isEmpty(str))
      return;
    if (str.equals("pay"))
    {
      PayOrderInfo localPayOrderInfo = (PayOrderInfo)getIntent().getParcelableExtra("PayOrderInfo");
      startPayActivity(localPayOrderInfo, str);
      return;
    } if (str.equals("login"))
    {
      startLoginActivity(str);
      return;
    } if (str.equals("float_view"))
    {
      int i = getIntent().getIntExtra("downOnOff", 0);
      String str1 = getIntent().getStringExtra("url");
      String str2 = getIntent().getStringExtra("buildH5");
      startFloatViewActivity(str, i, str1, str2);
      return;
    } if (str.equals("change_account"))
    {
      startChangeAccountActivity(str);
      return;
    }
  }

  /**
   * Pairs the caller's response with the activity that must close once the answer is given.
   */
  public static class ResultHandler
  {
    public Activity activity;
    public IResponse<Void> response;

    public static ResultHandler create(Activity paramActivity, IResponse<Void> iResponse)
    {
      ResultHandler localResultHandler = new ResultHandler();
      localResultHandler.activity = paramActivity;
      localResultHandler.response = iResponse;
      return localResultHandler;
    }

    public void notifyResult(int paramInt, String paramString)
    {
      // The caller is answered first, with null data; the activity then finishes unless it is
      // already finishing.
      this.response.onResponse(paramInt, paramString, null);
      if ((this.activity != null) && (!this.activity.isFinishing()))
        this.activity.finish();
    }
  }
}
