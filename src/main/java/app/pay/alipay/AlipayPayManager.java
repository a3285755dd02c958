/*
 * Runs an Alipay payment for an order, choosing between a fast-pay path and a standard in-app
 * trade path. execute builds the amount UI and either pays a fixed price at once or waits for the
 * user to pick an amount; both lead to chooseAliPayFlow. The fast path queries the server in
 * queryFastPay, and setPayParams branches on the returned status into direct payment, a
 * confirmation dialog or an offer to open fast pay. These end either in performKuaiPay through
 * AlipayTradeTask or in setChannelList, which opens the Alipay app and waits for a broadcast.
 * Every outcome is reported through the inherited startPay or startPayWithType.
 */
package app.pay.alipay;

import app.account.RequestLauncher;
import app.login.AccountInfo;
import account.login.LoginManager;
import app.pay.channel2.PayItem;
import pay.channel.flow.ChannelPayFlow;
import app.pay.flow.PayResultState;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.CashOrderResult;
import app.pay.order2.OrderParam;
import app.pay.order2.SdkOrderResult;
import pay.page.AmountListener;
import pay.page.MainThreadCallback;
import pay.page.OtherAmountController;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.AppUtils;
import app.util2.Logger2;
import app.util2.PrefStore;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Uses payChannel, channelList, payParams, payRequest, payCallback, payConfig and activityContext
 * from ChannelPayFlow. payChannel is shared state: execute sets it to AliKuai, and performFastPay
 * and performAgreement switch it to AliFast.
 */
public class AlipayPayManager extends ChannelPayFlow {

    /**
     * Created in execute, and every other method dereferences it, so execute must run before any
     * of them.
     */
    public OtherAmountController payUi;

    /**
     * Hands an order to the installed Alipay app. If the package is missing it reports failure
     * with the order serial, or an empty serial when there is no result, and stops. Otherwise it
     * builds an alipays URI carrying the URL-encoded jump info, starts the app and registers a
     * one-shot receiver for the outcome.
     */
    public final void setChannelList(final CashOrderResult aliResult) {
        boolean result = AppUtils.isPackageInstalled(payUi.getContext(), "com.eg.android.AlipayGphone");
        if (!result) {
            startPay(PayResultState.fail, ResourceUtil.getStringByName(payUi.getContext(), "bdp_paycenter_alifast_confirm_not_installed"),
                    aliResult == null ? "" : aliResult.getCashOrderSerial());
            return;
        }
        StringBuilder payInfo = new StringBuilder();
        try {
            payInfo.append("alipays" + "://platformapi/startapp?");
            payInfo.append("appId=20000067&url=");
            payInfo.append(URLEncoder.encode(aliResult.getJumpInfo(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Setting the package makes the intent explicit, so only that app is asked to handle the
        // URI.
        intent.setPackage("com.eg.android.AlipayGphone");
        intent.setData(Uri.parse(payInfo.toString()));
        payUi.getActivity().startActivity(intent);
        // The result comes back later as a broadcast, which registerPayReceiver handles.
        registerPayReceiver(aliResult);
    }

    /**
     * Starts the SDK trade only while the current channel is named AliKuai and an order param
     * exists; in any other case it does nothing.
     */
    public final void performKuaiPay(final OrderParam orderParam) {
        Logger2.info("BaiduPlatformSDK", "performKuaiPay .");
        if ("AliKuai".equals(payChannel.getName()) && orderParam != null) {
            Logger2.info(AlipayPayManager.class.getSimpleName(), "paychannel id .AliKuai");
            AlipayTradeTask.startAlipayTrade(payUi.getActivity(), orderParam.getParameter(),
                    new MainThreadCallback<String>() {
                        @Override
                        public void onError(String errorMsg) {
                            // Shows the given message as a paying tip, and onComplete below hides
                            // it again.
                            payUi.showPayingTip(errorMsg);
                        }

                        @Override
                        public void onResult(PayResultState resultCode, String resultMsg) {
                            // The last argument is 0 for this trade path; performFastPay passes 1
                            // in its direct-success case.
                            startPayWithType(resultCode, resultMsg,
                                    orderParam == null ? "" : orderParam.getCashOrderSerial(),
                                    0);
                        }

                        @Override
                        public void onComplete() {
                            payUi.hidePayingTip();
                        }
                    });
            // Called right after the trade is started and before its result arrives, because
            // AlipayTradeTask runs the payment on its own thread.
            notifyPaySubmitted();
        }
    }

    /**
     * Branches on the fast-pay query status. 0 pays at once with the returned order param, 1 asks
     * whether to use fast pay, and 2 offers to open fast pay. Any other status does nothing.
     */
    public void setPayParams(SdkOrderResult aliFastSdkOrderResult) {
        final Context context = payUi.getContext();
        final ConfirmDialog pop;
        switch (aliFastSdkOrderResult.getStatus()) {
            case 0:
                performKuaiPay(aliFastSdkOrderResult.getOrderParam());
                break;
            case 1:
                pop = new ConfirmDialog(payUi.getActivity());
                pop.setContent(ResourceUtil.getStringByName(context, "bdp_paycenter_alifast_confirm_pay_content"))
                        .setButtonA(ResourceUtil.getStringByName(context, "bdp_no"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                // Declining falls back to the standard order path on the current
                                // channel.
                                doAlipay();
                            }
                        }, ConfirmDialog.ButtonType.notSuggestion)
                        .setButtonB(ResourceUtil.getStringByName(context, "bdp_yes"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                                // Accepting charges through the AliFast channel.
                                performFastPay(aliFastSdkOrderResult);
                            }
                        });
                pop.show();
                break;
            case 2:
                AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
                // Without a logged-in user who has a uid there is no key for the decline
                // timestamp, so the pay UI is closed.
                if (loginUser == null || TextUtils.isEmpty(loginUser.getUid())) {
                    payUi.close();
                } else {
                    final String key = loginUser.getUid();
                    // The window is 60 days in milliseconds, 5,184,000,000, and is written with
                    // 60L so the product is computed as a long instead of overflowing int. A
                    // decline 30 days ago falls inside it and goes straight to doAlipay.
                    long date = PrefStore.getAbandonDate(context, key);
                    // the user declined opening fast pay within the last 60 days
                    if ((System.currentTimeMillis() - date) < 60L * 24 * 60 * 60 * 1000) {
                        doAlipay();
                    } else {
                        pop = new ConfirmDialog(payUi.getActivity());
                        pop.setContent(ResourceUtil.getStringByName(context, "bdp_paycenter_alifast_confirm_open_content"))
                                .setButtonA(ResourceUtil.getStringByName(context, "bdp_paycenter_alifast_confirm_open_no"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        // Storing the decline time under the uid suppresses this
                                        // dialog for the next 60 days.
                                        PrefStore.setAbandonDate(context, key, System.currentTimeMillis());
                                        doAlipay();
                                    }
                                }, ConfirmDialog.ButtonType.notSuggestion)
                                .setButtonB(ResourceUtil.getStringByName(context, "bdp_paycenter_alifast_confirm_open_yes"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        performAgreement();
                                        // performAgreement only starts an async request, so when
                                        // the amount was not fixed the view is navigated back at
                                        // once.
                                        if (!payParams.isPriced()) {
                                            payUi.navigateBack(null);
                                        }
                                    }
                                });
                        pop.show();
                    }
                }
                break;
        }
    }

    /**
     * Does a linear search of channelList by exact name and returns null when nothing matches.
     * chooseAliPayFlow uses the null to detect that AliFast is not offered.
     */
    public final PayItem findPayChannel(String alipay) {
        for(PayItem item: channelList.getItems()) {
            if(item.getName().equals(alipay)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Entry point: it builds the UI on the hosting activity context and selects AliKuai as the
     * starting channel. It then either pays the fixed price at once or shows amount selection.
     */
    @Override
    public void execute() {
        payUi = new OtherAmountController(activityContext);
        payChannel = findPayChannel("AliKuai");
        TagUploader.enqueue(payUi.getContext(), TagRecord.create(20));
        boolean fixPay = payParams.isPriced();
        String name = AlipayPayManager.class.getSimpleName();
        if (fixPay) {
            Logger2.info(name, "fix pay");
            startFixPay();
        } else {
            Logger2.info(name, "nofix pay");
            startPayMoneySelection();
        }
    }

    public final void registerPayReceiver(final CashOrderResult payResult) {
        final String actionName = "com.baidu.bdgame.sdk.ali.action";
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionName);
        activityContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent fastIntent) {
                // Unregistering first makes the receiver one-shot, so a repeated broadcast cannot
                // report the same order twice.
                activityContext.unregisterReceiver(this);
                PayResultState state = (PayResultState) fastIntent.getSerializableExtra("RESULT_STATUS");
                // Only a cancel gets tip text; success and failure are reported with an empty tip.
                String tip = state == PayResultState.cancel ? ResourceUtil.getStringByName(context, "bdp_passport_pay_cancel") : "";
                startPay(state, tip, payResult == null ? "" : payResult.getCashOrderSerial());
            }
        }, filter);
    }

    /**
     * Charges through the AliFast channel. Status 0 is reported as success with type 1, and status
     * 1 passes the order to setChannelList to open the Alipay app. Any other status fails and also
     * shows the message as a toast.
     */
    public final void performFastPay(SdkOrderResult sdkOrderResult) {
        Logger2.info("BaiduPlatformSDK", "performFastPay .");
        ActionReporter.getInstance(payUi.getContext()).report(new Action().fillFrom(ActionEvents.PAY_ALI_FAST_PAY));
        payChannel = findPayChannel("AliFast");
        payUi.showProgress();
        boolean requestResult = RequestLauncher.startCharge(payUi.getContext(), payChannel, payRequest, payCallback,
                payConfig, payParams, new ICallback<CashOrderResult>() {
                    @Override
                    public void onCallback(int resultCode, String resultMsg, CashOrderResult aliFastOrderResult) {
                        Logger2.info("BaiduPlatformSDK", "performFastPay .. onCallback resultCode:" + resultCode);
                        payUi.hideProgress();
                        if (resultCode == 0 && aliFastOrderResult != null) {
                            switch (aliFastOrderResult.getStatus()) {
                                case 0:
                                    startPayWithType(PayResultState.success, resultMsg, aliFastOrderResult.getCashOrderSerial(), 1);
                                    break;
                                case 1:
                                    setChannelList(aliFastOrderResult);
                                    break;
                                default:
                                    startPay(PayResultState.fail, resultMsg, aliFastOrderResult.getCashOrderSerial());
                                    ToastUtil2.show(payUi.getContext(), resultMsg);
                                    break;
                            }
                        } else if (ResultCodes.isNotCancelled(resultCode)) {
                            startPay(PayResultState.fail, resultMsg, aliFastOrderResult == null ? "" : aliFastOrderResult.getCashOrderSerial());
                        } else {
                            PayTips.showNetworkErrorTip(payUi.getContext());
                            TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(212).withState(false));
                        }
                    }
                });
        // When the request cannot be launched, the progress shown above is hidden here and a
        // request-fail tip appears. When it is launched, a true tag is queued and the callback
        // does the rest.
        if (!requestResult) {
            payUi.hideProgress();
            PayTips.showRequestFailTip(payUi.getContext());
        } else {
            TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(211).withState(true));
        }
    }

    /**
     * Fast pay needs both an AliFast entry in the channel list and the Alipay app installed;
     * otherwise the standard order path is used.
     */
    public final void chooseAliPayFlow() {
        if (findPayChannel("AliFast") != null && AppUtils.isPackageInstalled(payUi.getContext(), "com.eg.android.AlipayGphone")) {
            queryFastPay();
        } else {
            doAlipay();
        }
    }

    /**
     * Requests fast-pay opening through the AliFast channel. Unlike performFastPay, any successful
     * result goes to setChannelList whatever its status, so the user finishes in the Alipay app.
     */
    public final void performAgreement() {
        Logger2.info("BaiduPlatformSDK", "performAgreement .");
        payChannel = findPayChannel("AliFast");
        payUi.showProgress();
        boolean requestResult = RequestLauncher.startCharge(payUi.getContext(), payChannel, payRequest, payCallback, payConfig, payParams, new ICallback<CashOrderResult>() {
            @Override
            public void onCallback(int resultCode, String resultMsg, CashOrderResult payResult) {
                Logger2.info("BaiduPlatformSDK", "performAgreement .. onCallback resultCode:" + resultCode);
                payUi.hideProgress();
                if (resultCode == 0 && payResult != null) {
                    setChannelList(payResult);
                } else if (ResultCodes.isNotCancelled(resultCode)) {
                    startPay(PayResultState.fail, resultMsg, payResult == null ? "" : payResult.getCashOrderSerial());
                } else {
                    PayTips.showNetworkErrorTip(payUi.getContext());
                    TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(212).withState(false));
                }
            }
        });
        if (!requestResult) {
            payUi.hideProgress();
            PayTips.showRequestFailTip(payUi.getContext());
        } else {
            TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(211).withState(true));
        }
    }

    /**
     * Standard path: it fetches an order param for the current payChannel and passes it to
     * performKuaiPay, which acts only while that channel is AliKuai.
     */
    public final void doAlipay() {

        ActionReporter.getInstance(payUi.getContext()).report(new Action().fillFrom(ActionEvents.PAY_ALI_KUAI_PAY));
        payUi.showProgress();
        PayTips.logOrder(AlipayPayManager.class, payParams);
        boolean requestResult = RequestLauncher.startOrderParam(payUi.getContext(), payChannel, payRequest, payCallback,
                payConfig, payParams, new ICallback<OrderParam>() {
                    @Override
                    public void onCallback(int resultCode, String resultMsg, OrderParam orderParam) {
                        Logger2.info("BaiduPlatformSDK", "doAliPay .. onCallback resultCode:" + resultCode);
                        payUi.hideProgress();
                        // A zero code with a null order param still reaches performKuaiPay, which
                        // then does nothing.
                        if (resultCode == 0) {
                            performKuaiPay(orderParam);
                        } else if (ResultCodes.isNotCancelled(resultCode)) {
                            startPay(PayResultState.fail, resultMsg, orderParam == null ? "" : orderParam.getCashOrderSerial());
                        } else {
                            PayTips.showNetworkErrorTip(payUi.getContext());
                            TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(212).withState(false));
                        }
                    }
                });
        if (!requestResult) {
            payUi.hideProgress();
            PayTips.showRequestFailTip(payUi.getContext());
        } else {
            TagUploader.enqueue(payUi.getContext(), PerformanceTag.create2(211).withState(true));
        }
    }

    /**
     * Asks the server which fast-pay case applies and hands the result to setPayParams. Unlike the
     * other requests, it queues no performance tags.
     */
    public final void queryFastPay() {
        payUi.showProgress();
        PayTips.logOrder(AlipayPayManager.class, payParams);
        boolean requestResult = RequestLauncher.startSdkOrderParam(payUi.getContext(), payChannel, payRequest, payCallback,
                payConfig, payParams, new ICallback<SdkOrderResult>() {
                    @Override
                    public void onCallback(int resultCode, String resultMsg, SdkOrderResult fastSdkOrderResult) {
                        Logger2.info(AlipayPayManager.class.getSimpleName(), "fastQuery .. onCallback resultCode:" + resultCode);
                        payUi.hideProgress();
                        if (resultCode == 0) {
                            setPayParams(fastSdkOrderResult);
                        } else if (ResultCodes.isNotCancelled(resultCode)) {
                            // The serial sits inside the nested order param, so both levels are
                            // null-checked before use.
                            startPay(PayResultState.fail, resultMsg, fastSdkOrderResult != null && fastSdkOrderResult.getOrderParam() != null
                                    ? fastSdkOrderResult.getOrderParam().getCashOrderSerial() : "");
                        } else {
                            PayTips.showNetworkErrorTip(payUi.getContext());
                        }
                    }
                });
        if (!requestResult) {
            payUi.hideProgress();
            PayTips.showRequestFailTip(payUi.getContext());
        }
    }

    public final void startFixPay() {
        // submitPayParams runs before chooseAliPayFlow, whose requests read payParams.
        submitPayParams();
        chooseAliPayFlow();
    }

    public final void startPayMoneySelection() {
        showPayMoneySelectView();
    }

    /**
     * Fills the amount UI with the channel's tiers and time window and swaps it into the activity.
     * Picking an amount then continues into the same flow as a fixed price.
     */
    public final void showPayMoneySelectView() {
        Logger2.info(AlipayPayManager.class.getSimpleName(), "showPayMoneySelectView .");
        payUi.setAmountListener(new AmountListener() {
            @Override
            public void onAmountChanged(long amountInCents) {
                TagUploader.enqueue(payUi.getContext(), TagRecord.create(21));
                // A picked amount, for example 600 cents, is written as both the total price and
                // the ratio before the flow is chosen.
                payParams.setTotalPriceCent(amountInCents);
                payParams.setRatio(amountInCents);
                Logger2.info(AlipayPayManager.class.getSimpleName(), "onPayMoney ." + amountInCents);
                chooseAliPayFlow();
            }
        });
        // payChannel here is still the AliKuai channel chosen in execute.
        payUi.setAmounts(payChannel.getTiers(), payChannel.getStartTime(), payChannel.getEndTime());
        payUi.setRatio(payParams);
        payUi.onInput(channelList.getDescription());
        activityContext.swapController(payUi, null);
    }
}
