/*
 * Runs the QQ Wallet payment for an order. execute picks the fixed-price path, which submits the
 * params and requests an order at once, or the amount-picker path, which requests the order after
 * the user picks a sum. The order callback stores the order info and builds a PayService for the
 * returned app id. If that service is available, performPay sends a PayRequestInfo and waits for
 * the result broadcast. Every outcome ends in startPay with a state, message and order serial;
 * anonymous callbacks reach the instance through the static helpers at the bottom.
 */
package payment.qqwallet;

import app.res.ResourceIds;
import wallet.api.PayService;
import wallet.api.PayServiceFactory;
import wallet.request.pay.PayRequestInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.account.RequestLauncher;
import pay.channel.flow.NamedChannelPayFlow;
import app.pay.flow.PayResultState;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.tracking.PerformanceTag;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.ui.controller.ControllerStack;
import app.util2.Logger2;
import pay.page.AmountListener;
import pay.page.OtherAmountController;

import com.baidu.platformsdk.ICallback;

/**
 * QQ钱包支付渠道
 * 
 */
public class QQWalletPayChannel extends NamedChannelPayFlow {
    /**
     * Static, so every instance shares it; it holds the app id of the most recent successful order
     * response.
     */
    public static String appId;
    /**
     * Created in execute; every later step uses it for loading, context and the amount picker, so
     * execute must run first.
     */
    public OtherAmountController payMoneyView;
    /**
     * Assigned only in the requestOrder callback, once the order's app id is known; it is null
     * before then.
     */
    public PayService payService;
    /**
     * Set from the requestOrder callback; its CashOrderSerial is the order id passed with every
     * result, or an empty string while it is null.
     */
    public QQWalletOrderInfo orderInfo;    // 订单请求信息

    public QQWalletPayChannel() {
        super("QQWallet");
    }

    @Override
    public void execute() {
        // Built before the branch because both flows use it.
        payMoneyView = new OtherAmountController(activityContext);
        if (payParams.isPriced()) {
            Logger2.debug(QQWalletPayChannel.class.getSimpleName(), "fix pay");
            // 固定金额支付流程
            startFixedPayFlow();
        } else {
            Logger2.debug(QQWalletPayChannel.class.getSimpleName(), "nofix pay");
            startNonFixedPayFlow();
        }
    }

    /**
     * 调用固定金额的支付流程
     *  
     */
    public final void startFixedPayFlow() {
        // 提交支付信息
        submitPayParams();
        // 获取支付平台单号,生成订单
        requestOrder();
    }

    // 检查支付渠道是否可用
    public final boolean isPayChannelAvailable() {
        /*
         * 1 支付功能是否可用 2 是否支持pay接口
         */
        if (!payService.isAvailable()
                || !payService.isSupported("pay")) {
            // 提示QQ钱包不可用
            PayTips.showToastWithResource(payMoneyView.getContext(),
                    "bdp_paycenter_paychannel_error_qq");
            // The toast is shown here; the caller then reports notSupport using the same string
            // resource.
            return false;
        }
        return true;
    }

    /**
     * 调用非固定金额的支付流程
     *  
     */
    public final void startNonFixedPayFlow() {
        showPayMoneySelectView();
    }

    /**
     * 调用快钱包支付流程
     *  
     */
    public void performPay() {
        Logger2.debug(QQWalletPayChannel.class.getSimpleName(), "performPay .");
        // A missing order or an empty token skips the request and reports fail at once.
        if (null != orderInfo && !TextUtils.isEmpty(orderInfo.getTokenId())) {
            PayRequestInfo info = new PayRequestInfo();
            // 应用的APPID
            info.appId = orderInfo.getAppId();
            // 订单唯一标识
            info.cashOrderSerial = orderInfo.getCashOrderSerial();
            // "qwallet" 加上应用package
            info.packageName = "qwallet"
                    + getActivityContext().getActivity().getPackageName();
            // 支付调起之用的token
            info.tokenId = orderInfo.getTokenId();
            info.pubAcc = orderInfo.getPubAcc();
            // 此属性置空
            info.extra = "";
            info.nonce = orderInfo.getNonce();
            // Timestamp is the current time in milliseconds, taken when the request is built.
            info.timestamp = System.currentTimeMillis();
            info.bargainorId = orderInfo.getBargainorId();
            info.sigType = orderInfo.getSigType();
            info.sig = orderInfo.getSig();
            // Stays false when isValid rejects the info, so an invalid request takes the same fail
            // path as a rejected send.
            boolean isPaySend = false;
            // 检查请求参数，并发起支付请求
            if (info.isValid()) {
                isPaySend = payService.sendRequest(info);
            } else {
                isPaySend = false;
            }

            // 发起请求处理
            if (!isPaySend) { // 支付请求启动失败
                startPay(PayResultState.fail, null,
                        orderInfo == null ? "" : orderInfo.getCashOrderSerial());
            } else { // 支付请求启动成功
                // A receiver is registered only after a successful send; the final state then
                // comes from the broadcast, not from here.
                notifyPaySubmitted();
                // 注册结果回调广播，等待后续
                registerResultReceiver();
            }
        } else {
            startPay(PayResultState.fail, null,
                    orderInfo == null ? "" : orderInfo.getCashOrderSerial());
        }
    }

    // 注册广播接收者，监听快钱包支付回调结果
    public final void registerResultReceiver() {
        // Each call registers a new receiver; it unregisters itself on its first broadcast, so
        // each registration handles one result.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.bdgame.sdk.qq.action");
        activityContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before reading the extras, so a later broadcast with the same action
                // does not reach this receiver.
                getPayContext(QQWalletPayChannel.this).unregisterReceiver(this);
                // 获取结果与提示信息
                PayResultState responseState = (PayResultState) intent
                        .getSerializableExtra("RESULT_STATUS");
                // A missing RESULT_STATUS extra gives a null state, which is passed on to startPay
                // unchanged.
                String message = intent.getStringExtra("RESULT_STATUS_DES");
                // 回调通用处理方式
                notifyBroadcastResult(QQWalletPayChannel.this, responseState, message,
                        getOrderInfo(QQWalletPayChannel.this) == null ? "" : QQWalletPayChannel
                                .getOrderInfo(QQWalletPayChannel.this).getCashOrderSerial());
            }
        }, intentFilter);
    }

    /**
     * 请求获取支付平台单号
     * 
     */
    public final void requestOrder() {
        // Loading is shown first and dismissed either in the callback or, if the launcher returns
        // false, right below.
        payMoneyView.showLoading();
        PayTips.logOrder(QQWalletPayChannel.class, payParams);
        if (!RequestLauncher.startQQWalletOrder(payMoneyView.getContext(), payChannel, payRequest,
                payCallback, payConfig, payParams, new ICallback<QQWalletOrderInfo>() {
                    @Override
                    public void onCallback(int ret, String message, QQWalletOrderInfo info) {
                        Logger2.debug(QQWalletPayChannel.class.getSimpleName(),
                                "requestOrder .. onCallback resultCode:" + ret);
                        // Dismissed before any branch, so each outcome below runs with the loading
                        // view gone.
                        getPayMoneyView(QQWalletPayChannel.this).dismissLoading();
                        // A zero ret with null info falls to the else branch, where isNotCancelled
                        // decides between fail and the network tip.
                        if (ret == 0 && info != null) {
                            // 连接sdk成功取得有效的返回结果
                            setOrderInfo(QQWalletPayChannel.this, info);
                            // 获取appId设置给全局变量
                            appId = info.getAppId();
                            // The service must exist before isPayChannelSupported runs, because
                            // that check calls payService directly.
                            setPayService(
                                    QQWalletPayChannel.this,
                                    PayServiceFactory.createService(
                                            getPayMoneyView(QQWalletPayChannel.this).getContext(),
                                            appId));
                            // 是否支持快钱包支付的判断
                            if (isPayChannelSupported(QQWalletPayChannel.this)) {
                                // 发起支付
                                performPay();
                            } else {
                                // An unavailable service ends the flow as notSupport, with the
                                // same error string that isPayChannelAvailable toasts.
                                notifyResult(
                                        QQWalletPayChannel.this,
                                        PayResultState.notSupport,
                                        getPayMoneyView(QQWalletPayChannel.this)
                                                .getContext()
                                                .getString(
                                                        ResourceIds
                                                                .getStringId(
                                                                        getPayMoneyView(QQWalletPayChannel.this)
                                                                                .getContext(),
                                                                        "bdp_paycenter_paychannel_error_qq")),
                                        getOrderInfo(QQWalletPayChannel.this) == null ? ""
                                                : getOrderInfo(QQWalletPayChannel.this)
                                                        .getCashOrderSerial());
                            }
                        } else {
                            // Cancelled codes show a network tip and record tag 216 with state
                            // false instead of reporting a result.
                            if (ResultCodes.isNotCancelled(ret)) {
                                // 不是被用户取消或是离开conntroller
                                notifyFailure(
                                        QQWalletPayChannel.this,
                                        PayResultState.fail,
                                        message,
                                        getOrderInfo(QQWalletPayChannel.this) == null ? ""
                                                : getOrderInfo(QQWalletPayChannel.this)
                                                        .getCashOrderSerial());
                            } else {
                                // 被用户取消或是离开controller
                                PayTips.showNetworkErrorTip(getPayMoneyView(
                                        QQWalletPayChannel.this).getContext());
                                // 标记
                                TagUploader.enqueue(getPayMoneyView(QQWalletPayChannel.this)
                                        .getContext(), PerformanceTag.create2(216).withState(false));
                            }
                        }
                    }
                })) {
            // On a false return the loading view is dismissed here and a request-fail tip shown;
            // on true, tag 215 is recorded with state true.
            payMoneyView.dismissLoading();
            PayTips.showRequestFailTip(payMoneyView.getContext());
        } else {
            // 标记
            TagUploader.enqueue(payMoneyView.getContext(),
                    PerformanceTag.create2(215).withState(true));
        }
    }

    /**
     * Sets up the amount picker and swaps it in; nothing more happens until the user picks an
     * amount, which then triggers requestOrder.
     */
    public final void showPayMoneySelectView() {
        Logger2.debug(QQWalletPayChannel.class.getSimpleName(), "showPayMoneySelectView .");
        payMoneyView.setAmountListener(new AmountListener() {
            @Override
            public void onAmountChanged(long totalPriceCent) {
                // 标记
                TagUploader.enqueue(getPayMoneyView(QQWalletPayChannel.this).getContext(),
                        TagRecord.create(52));
                // The picked amount in cents is written to the order params before requestOrder,
                // which reads payParams.
                getPayParams(QQWalletPayChannel.this).setTotalPriceCent(totalPriceCent);
                getPayConfig(QQWalletPayChannel.this).setRatio(totalPriceCent);

                Logger2.debug(QQWalletPayChannel.class.getSimpleName(), "onPayMoney ."
                        + totalPriceCent);
                // 继续成功后处理流程
                startRequestOrder(QQWalletPayChannel.this);
            }
        });
        // 在这里设置充值金额
        payMoneyView.setAmounts(payChannel.getTiers(), payChannel.getStartTime(),
                payChannel.getEndTime());
        payMoneyView.setRatio(payParams);
        payMoneyView.onInput(channelList.getDescription());
        // The listener, amounts and ratio are all set before the swap, so the picker is complete
        // when shown.
        activityContext.swapController(payMoneyView, null);
    }

    /**
     * notifyBroadcastResult, notifyResult and notifyFailure all do the same thing: forward to
     * startPay with the given state, message and order id.
     */
    public static void notifyBroadcastResult(QQWalletPayChannel payChannel,
            PayResultState responseState, String message, String orderId) {
        payChannel.startPay(responseState, message, orderId);
    }

    /**
     * Returns the value it stores, so a call can be used as an expression.
     */
    public static QQWalletOrderInfo setOrderInfo(QQWalletPayChannel payChannel, QQWalletOrderInfo orderInfo) {
        payChannel.orderInfo = orderInfo;
        return orderInfo;
    }

    public static PayService setPayService(QQWalletPayChannel payChannel, PayService payService) {
        payChannel.payService = payService;
        return payService;
    }

    public static OtherAmountController getPayMoneyView(QQWalletPayChannel payChannel) {
        return payChannel.payMoneyView;
    }

    /**
     * Delegates to isPayChannelAvailable, which shows the error toast itself when it returns
     * false.
     */
    public static boolean isPayChannelSupported(QQWalletPayChannel payChannel) {
        return payChannel.isPayChannelAvailable();
    }

    public static PayOrder getPayParams(QQWalletPayChannel payChannel) {
        return payChannel.payParams;
    }

    public static PayOrder getPayConfig(QQWalletPayChannel payChannel) {
        return payChannel.payParams;
    }

    public static void notifyResult(QQWalletPayChannel payChannel, PayResultState state,
            String message, String orderId) {
        payChannel.startPay(state, message, orderId);
    }

    public static void notifyFailure(QQWalletPayChannel payChannel, PayResultState state,
            String message, String orderId) {
        payChannel.startPay(state, message, orderId);
    }

    public static void startRequestOrder(QQWalletPayChannel payChannel) {
        payChannel.requestOrder();
    }

    /**
     * Returns the activity context the receiver was registered on, so the receiver unregisters
     * from the same one.
     */
    public static ControllerStack getPayContext(QQWalletPayChannel payChannel) {
        return payChannel.activityContext;
    }

    public static QQWalletOrderInfo getOrderInfo(QQWalletPayChannel payChannel) {
        return payChannel.orderInfo;
    }

}
