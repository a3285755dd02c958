/*
 * Runs the web-page (wap) payment. execute either requests the order at once for a fixed price or
 * first shows the amount picker. The order reply is a JumpUrlResult whose URL is loaded in a
 * WebPayPage. Results from a failed request and from the page both go through handleResult, which
 * maps the int code to a PayResultState and either shows a submitted dialog or calls startPay.
 */
package payment.tencentwap;

import app.account.RequestLauncher;
import pay.channel.flow.NamedChannelPayFlow;
import app.pay.flow.PayProcess;
import app.pay.flow.PayResultState;
import app.pay.flow.ResultListener;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.JumpUrlResult;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import pay.page.AmountListener;
import pay.page.OtherAmountController;
import pay.page.WebPayPage;

import com.baidu.platformsdk.ICallback;

/**
 * 财付通充值渠道的实现 完成充值网页wap支付实现
 * 
 */
public class TencentWapPayChannel extends NamedChannelPayFlow {
    public OtherAmountController wapPayView;
    /**
     * Set from the order callback; null until a successful reply, and while null the result serial
     * falls back to an empty string.
     */
    public JumpUrlResult wapOrder;

    public TencentWapPayChannel() {
        super("TencentWap");
    }

    @Override
    public void execute() {
        //标记
        wapPayView = new OtherAmountController(activityContext);
        // The view is built first because the tag needs its context.
        TagUploader.enqueue(wapPayView.getContext(), TagRecord.create(32));
        if (payParams.isPriced()) {
            // 固定金额支付流程
            startFixedPayFlow();
        } else {
            // 非固定金额选择流程
            startMoneySelectFlow();
        }
    }

    /**
     * 正常流程处理
     * 
     */
    public final void startFixedPayFlow() {
        // 提交支付信息
        submitPayParams();
        // 获取支付平台单号，生成订单
        requestWapOrder();
    }

    /**
     * 正常流程处理
     * 
     */
    public final void startMoneySelectFlow() {
        showPayMoneySelectView();
    }

    /**
     * 检查是否应该启动财付通充值
     * 
     */
    public final void startWapPayIfSupported() {
        // Only a channel named TencentWap opens the page; for any other name the flow stops
        // quietly after loading is dismissed.
        if ("TencentWap".equals(payChannel.getName())) {
            startWapPay();
        }
    }

    /**
     * 请求获取支付平台单号
     * 
     */
    public final void requestWapOrder() {
        wapPayView.showLoading();
        // 日志上报
        PayTips.logOrder(TencentWapPayChannel.class, payParams);

        // 发起请求，并注册后续回调 
        if (!RequestLauncher.startCashOrderJump(wapPayView.getContext(), payChannel, payRequest,
                payCallback, payConfig, payParams, new ICallback<JumpUrlResult>() {
                    @Override
                    public void onCallback(int ret, String message, JumpUrlResult result) {
                        wapPayView.dismissLoading();
                        if (ret == 0) {
                            // A zero ret stores the order for startWapPay, which loads its jump
                            // URL.
                            wapOrder = result;
                            startWapPayIfSupported();
                        } else {
                            // 请求处理失败处理
                            if (ResultCodes.isNotCancelled(ret)) {
                                // Code 0 maps to fail in mapResultCode, so a non-cancelled error
                                // ends through startPay as a failure with the server message.
                                handleResult(0, message,
                                        wapOrder == null ? "" : wapOrder.getSerial());
                            } else {
                                // 网络问题或其他，弹出错误终端通知
                                PayTips.showNetworkErrorTip(wapPayView.getContext());
                            }
                        }
                    }
                })) {
            // 请求处理失败处理
            wapPayView.dismissLoading();
            // On a false return the loading view is dismissed here, because no callback will run
            // to dismiss it.
            PayTips.showRequestFailTip(wapPayView.getContext());
        }

    }

    /**
     * 绘制充值金额选择界面
     * 
     */
    public final void showPayMoneySelectView() {

        // The listener is the only way forward from the picker: each pick sets the amount and
        // starts a new order request.
        wapPayView.setAmountListener(new AmountListener() {
            @Override
            public void onAmountChanged(long totalPriceCent) {
                Logger2.debug(getClass(), "onPayMoney ." + totalPriceCent);
                // 标记
                TagUploader.enqueue(wapPayView.getContext(), TagRecord.create(33));
                // The picked amount in cents goes into the order params before requestWapOrder
                // runs.
                getPayParams(TencentWapPayChannel.this).setTotalPriceCent(totalPriceCent);
                getPayConfig(TencentWapPayChannel.this).setRatio(totalPriceCent);
                startWapOrderRequest(TencentWapPayChannel.this);
            }
        });
        wapPayView.setAmounts(payChannel.getTiers(), payChannel.getStartTime(),
                payChannel.getEndTime());
        wapPayView.setRatio(payParams);
        wapPayView.onInput(channelList.getDescription());
        activityContext.swapController(wapPayView, null);
    }

    public static JumpUrlResult setWapOrder(TencentWapPayChannel wapPayChannel,
            JumpUrlResult result) {
        wapPayChannel.wapOrder = result;
        return result;
    }

    public static OtherAmountController getWapPayView(TencentWapPayChannel wapPayChannel) {
        return wapPayChannel.wapPayView;
    }

    public static void startWapOrderRequest(TencentWapPayChannel wapPayChannel) {
        wapPayChannel.requestWapOrder();
    }

    public static JumpUrlResult getWapOrder(TencentWapPayChannel wapPayChannel) {
        return wapPayChannel.wapOrder;
    }

    public static PayOrder getPayParams(TencentWapPayChannel wapPayChannel) {
        return wapPayChannel.payParams;
    }

    public static PayOrder getPayConfig(TencentWapPayChannel wapPayChannel) {
        return wapPayChannel.payParams;
    }

    public static void startWapPayFlow(TencentWapPayChannel wapPayChannel) {
        wapPayChannel.startWapPayIfSupported();
    }

    // 展示wap支付流水号网页，以及如果用户取消所以后续处理
    public final void startWapPay() {
        WebPayPage wapPayPage = new WebPayPage(activityContext);
        // wapOrder must already be set, as requestWapOrder's callback does before calling this.
        wapPayPage.setPendingUrl(wapOrder.getJumpUrl());
        wapPayPage.setPayListener(new ResultListener() {
            @Override
            public void onResult(int code, String orderId) {
                // Every page result, whatever its code, is routed through handleResult with the
                // order serial.
                handleResult(code, orderId, wapOrder == null ? "" : wapOrder.getSerial());
            }
        });
        activityContext.swapController(wapPayPage, null);
    }

    /**
     * Example: 0 gives fail, 1 gives success, 1000 gives submit, and any other code, such as 2,
     * also gives submit.
     */
    public PayResultState mapResultCode(int resultCode) {
        switch (resultCode) {
        case 0:
            return PayResultState.fail;
        case 1:
            return PayResultState.success;
        case 1000:
            return PayResultState.submit;

        default:
            return PayResultState.submit;
        }
    }

    /**
     * 如果是提交状态(1000)，先弹出等待通知窗口并显示结果，否则直接处理支付结果
     */
    public void handleResult(int resultCode, String message, String orderId) {
        PayResultState state = mapResultCode(resultCode);
        // Only exactly 1000 takes the dialog path: it builds a PayProcess into payTask, shows the
        // submit dialog and the result with the channel subtitle, and does not call startPay.
        // Other codes that map to submit still go straight to startPay.
        if (resultCode == 1000) {
            payTask = new PayProcess(this, activityContext, state, payParams, channelList,
                    payChannel.getType(), message, orderId);
            payTask.showSubmitDialog();
            showPayResult(state, message, payChannel.getSubtitle());
        } else {
            startPay(state, message, orderId);
        }
    }
}
