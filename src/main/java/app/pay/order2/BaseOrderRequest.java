/*
 * Base for order requests sent to the cash call URL. The constructor captures the current access
 * token. The optional action bundle, merge payment, callback item and mode are set afterwards and
 * must be in place before buildParams, which flattens them together with the pay item and order
 * into one JSON object. On a successful logResult it starts tracking for the mode on the main
 * thread and uploads a first-payment tag once, remembered in preferences.
 */
package app.pay.order2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PrefsStore;
import app.sdk.login.AccountInfo;
import app.sdk.login.SdkFacade;
import account.login.LoginManager;
import app.pay.channel2.PayItem;
import app.pay.model.ActionBundle;
import app.pay.model.ChannelInfo;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.sdk.request.BaseRequest;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.tracking.Tracker;

public class BaseOrderRequest<T> extends BaseRequest<T> {
    public PayItem<?> payType;
    public PayOrder orderInfo;
    public ActionBundle actionInfo;
    public ChannelInfo mergePayment;
    public ChannelItem callbackInfo;
    /**
     * Tracking mode passed to Tracker.begin after success; 0 disables tracking.
     */
    public int mode = 0;

    public BaseOrderRequest(Context context, PayItem<?> payType, PayOrder orderInfo) {
        super(context, UrlConfig.cashCallUrl, ProtocolContext.getDefault());
        // The token is read once here, so a later login change is not reflected in an existing
        // request.
        this.accessToken = LoginManager.getInstance().getAccessToken();
        this.payType = payType;
        this.orderInfo = orderInfo;
        this.callerContext = context;
    }

    public Context callerContext;
    public String accessToken;

    @Override
    public JSONObject buildParams(ProtocolContext context) throws JSONException {
        // Most absent optional parts are sent as empty strings so their keys stay present. The
        // exceptions are PayType and PayID, which are left out when there is no pay item, the
        // order fields other than CpUid when there is no order, and the goods key unless its flag
        // is "true".
        JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        if (payType != null) {
            object.put("PayType", payType.getTitle());
            object.put("PayID", payType.getSubtitle());
        }
        if(orderInfo != null) {
            object.put("CooperatorOrderSerial", orderInfo.getOrderSerial());
            object.put("MerchandiseName", orderInfo.getProductName());
            // Amounts go out as decimal strings; for example, a total price of 600 cents becomes
            // "600".
            object.put("TotalAmount", String.valueOf(orderInfo.getTotalPriceCent()));
            object.put("BankAmount", String.valueOf(orderInfo.getRatio()));
            object.put("CpRate", String.valueOf(orderInfo.getCoinRatio()));
            object.put("CpUid", orderInfo.getCpUid());
        }else {
            object.put("CpUid","");
        }
        String uid = SdkFacade.getInstance().getUid(callerContext);
        object.put("Uid", uid);
        // Setting an action bundle also reports a voucher-pay action every time the parameters are
        // built.
        if (actionInfo != null) {
            object.put("ActionInfo", actionInfo.toString());
            Action action = new Action().fillFrom(ActionEvents.PAY_VOUCHER);
            ActionReporter.getInstance(callerContext).report(action);
        } else {
            object.put("ActionInfo", "");
        }
        if (mergePayment != null) {
            JSONObject mergeObject = new JSONObject();
            mergeObject.put("Ver", mergePayment.getVersion());
            mergeObject.put("PayID", mergePayment.getChannel());
            mergeObject.put("Money", mergePayment.getMoney());

            object.put("MergePayment", mergeObject);
        } else {
            object.put("MergePayment", "");
        }
        if (callbackInfo != null) {
            // The callback URL is forwarded only on the debug domain; every other domain sends "".
            if (UrlConfig.domain == AccountInfo.DomainType.DOMAIN_DEBUG) {
                if(!TextUtils.isEmpty(callbackInfo.getCallbackUrl())){
                    object.put("CallbackURL", callbackInfo.getCallbackUrl());
                }else {
                    object.put("CallbackURL", "");
                }
            }else {
                object.put("CallbackURL", "");
            }
            if (!TextUtils.isEmpty(callbackInfo.getExtInfo())) {
                object.put("ExtInfo", callbackInfo.getExtInfo());
            } else {
                object.put("ExtInfo", "");
            }
        } else {
            object.put("CallbackURL", "");
            object.put("ExtInfo", "");
        }
        if(orderInfo != null) {
            // Comparing against the constant first means a null flag just skips the key.
            if ("true".equals(orderInfo.baiduGoodsFlag)) {
                object.put("isPurchaseBaiduGoods", "true");
            }
        }
        // A pay item whose subtitle is "1145" triggers the same voucher-pay report, in addition to
        // any report made for an action bundle above.
        if(payType != null && "1145".equals(payType.getSubtitle())){
            ActionReporter.getInstance(callerContext).report(new Action().fillFrom(ActionEvents.PAY_VOUCHER));
        }
        return object;
    }

    public final void setActionInfo(ActionBundle actionInfo) {
        this.actionInfo = actionInfo;
    }

    public final void setMergePayment(ChannelInfo mergePayment) {
        this.mergePayment = mergePayment;
    }

    public final void setCallbackInfo(ChannelItem callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    @Override
    public final void logResult(int rc, String ri, T object) {
        super.logResult(rc, ri, object);
        // Only rc 0 starts tracking and the first-payment tag. The "PayBefore" flag limits the tag
        // upload to once per preferences store.
        if (rc == 0) {
            showDialog();
            if (!PrefsStore.getInstance(getContext()).getBoolean("PayBefore")) {
                TagUploader.enqueue(getContext(), TagRecord.create(75));
                PrefsStore.getInstance(getContext()).putBoolean("PayBefore", true);
            }
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getPath() {
        // An empty configured cash call URL falls back to the base class path.
        if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)) {
            return UrlConfig.cashCallUrl;
        }
        return super.getPath();
    }

    // Reports the payment mode on the main thread; mode 0 reports nothing.
    public final void showDialog() {
        if (mode == 0) {
            return;
        }
        // Posting to the main looper runs Tracker.begin on the UI thread, whatever thread
        // logResult was called on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Tracker.begin(getContext(), mode);
            }
        });
    }
}
