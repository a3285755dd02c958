/*
 * Runs one payment in two stages: it requests a cashier order from the server, then passes the
 * returned trade token to Cashier.pay along with the inline view's parameters. activityContext,
 * payParams and payCallback must be set before execute, which reads the activity from
 * activityContext. The Cashier result code is mapped to a PayResultState and reported through
 * startPay with the order serial. stateListener, when set, is told whether the payment goes on to
 * the cashier.
 */
package app.paycenter.cashier;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.RequestLauncher;
import pay.channel.flow.NamedChannelPayFlow;
import pay.cashier.flow.PayHomeFlow;
import app.pay.flow.PayResultState;
import app.pay.model.ActionBundle;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import pay.page.OtherAmountController;
import app.sdk.request.SdkSettings;
import app.ui.controller.ControllerStack;
import app.util.SystemUtils;
import app.util2.Logger2;

import com.baidu.platformsdk.ICallback;
import com.baidu.poly3.Cashier;
import com.baidu.poly3.ICashier;
import com.baidu.poly3.wallet.paychannel.ChannelAuth;
import com.baidu.poly3.wallet.paychannel.ChannelPay;
import com.baidu.poly3.wallet.paychannel.WechatSignAutoRenew;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;

import org.json.JSONObject;

public class CashierPayTask extends NamedChannelPayFlow {

    public final IPolyPayInnerView innerView;
    public final Cashier cashier;
    public PayHomeFlow.PayStateListener stateListener;

    public OtherAmountController payLoader;

    public CashierPayTask(IPolyPayInnerView innerView, Cashier cashier) {
        super("bdPay");
        this.innerView = innerView;
        this.cashier = cashier;
    }

    @Override
    public void setActivityContext(ControllerStack activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public ControllerStack getActivityContext(){
        return activityContext;
    }

    public void setStateListener(PayHomeFlow.PayStateListener listener){
        this.stateListener = listener;
    }

    @Override
    public void setPayParams(PayOrder payParams){
        this.payParams = payParams;
    }

    @Override
    public void setPayCallback(ChannelItem channel){
        this.payCallback = channel;
    }

    @Override
    public void execute() {
        // Without an inline view nothing is submitted, not even notifyPaySubmitted.
        if (innerView == null) {
            return;
        }
        submitPayParams();
        final ControllerStack stack = activityContext;
        final Context context = stack.getActivity();
        payLoader = new OtherAmountController(activityContext);
        // A finished activity still counts as submitted, but no order request is sent.
        if (SystemUtils.isContextFinished(context)) {
            notifyPaySubmitted();
            return;
        }
        payLoader.showLoading();

        PayTips.logOrder(CashierPayTask.class, payParams);
        boolean result = RequestLauncher.startCashierOrder(context, payChannel, payCallback, payConfig, payParams, new ICallback<CashOrderInfo>() {

            @Override
            public void onCallback(int errno, String msg, final CashOrderInfo info) {
                payLoader.dismissLoading();
                // Success with a live context and view continues to payWithOrder; success without
                // them falls through to the network error tip.
                if(errno == 0){
                    if (innerView != null && cashier != null && !SystemUtils.isContextFinished(context)) {
                        payWithOrder(context, payConfig, info);
                        return;
                    }

                }else if(ResultCodes.isNotCancelled(errno)){
                    startPay(PayResultState.fail, msg, info==null? "": info.getSerial());
                    return;
                }
                PayTips.showNetworkErrorTip(context);
            }
        });
        // The request could not be launched, so the loading state that was shown above is cleared
        // here.
        if (!result){
            payLoader.dismissLoading();
            PayTips.showRequestFailTip(context);
        }
        // Runs whether or not the request launched, and before the asynchronous callback has
        // reported.
        notifyPaySubmitted();
    }



    /**
     * Only 0, 2 and 3 are mapped directly; any other code, for example 1, is reported as submit.
     */
    public PayResultState mapResultCode(int errno){
        switch (errno){
            case 0:
            return PayResultState.success;

            case 2:
            return PayResultState.cancel;

            case 3:
            return PayResultState.fail;

            default:
            return PayResultState.submit;
        }
    }

    public final void payWithOrder(Context context, ActionBundle config, final CashOrderInfo info) {
        Bundle innerParams = innerView.getInlinePayParams();
        if (info != null) {
            Bundle tempBundle = new Bundle();
            // Without a trade token the cashier is never called; the listener is told false when
            // set, otherwise a network error tip is shown.
            if (info.getTradeToken() == null) {
                if (stateListener != null) {
                    stateListener.onStateChanged(false);
                }  else {
                    PayTips.showNetworkErrorTip(context);
                }
                return;
            }

            // With a non-empty second action and a ratio of 0, the order is reported as successful
            // without opening the cashier.
            if (config != null &&
                    !TextUtils.isEmpty(config.getSecondAction()) &&
                    payParams.getRatio() == 0) {
                startPay(PayResultState.success, "", info.getSerial());
                return;
            }

            if (stateListener != null) {
                stateListener.onStateChanged(true);
            }

            tempBundle.putString("tradeToken", info.getTradeToken());
            tempBundle.putString("nativeAppId", SdkSettings.getInstance().getGameInfo().getExtra());

            // The token and app id reach the cashier only when the inline view supplied a bundle;
            // otherwise null is passed on.
            if (innerParams != null) {
                innerParams.putAll(tempBundle);
            }
        }
        if (innerParams != null){
            innerParams.putString("channelSource", "INNER_NA");
        }

        cashier.pay(context, innerParams,
                new ChannelPay(),
                new ChannelAuth(),
                new WechatSignAutoRenew(), null, new ICashier.PayResultListener() {
                    @Override
                    public void onResult(int errno, String msgInfo, JSONObject payResult) {
                        Logger2.debug("BaiduPlatformSDK", "poly pay code: " + errno + " result: " + msgInfo);
                        if (payResult != null) {
                            Logger2.info("BaiduPlatformSDK", "poly pay payResult: " + payResult.toString());
                        }

                        // The serial comes from the order info captured when the payment started,
                        // not from the cashier result.
                        PayResultState msg = mapResultCode(errno);
                        startPay(msg, "", info==null? "": info.getSerial());
                    }
                });
    }
}
