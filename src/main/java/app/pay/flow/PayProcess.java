/*
 * Drives the end of a payment: after an order is submitted it reports a pending result, polls the
 * server for the order's state, then shows a result dialog and passes a result code to the hosting
 * controller stack. startPolling hands off to the nested PollHandler, which queries the order,
 * backs off between queries and, on a final state or timeout, calls back into handleResponse or
 * showResultDialog. The handler and the outer object share the loading dialog, the timeout,
 * defaultMessage and the initial status. Result codes are 0 for success, -3002 for failure and
 * -3003 for submitted.
 */
package app.pay.flow;

import app.account.RequestLauncher;
import app.pay.channel2.PayChannel;
import app.pay.model.PayOrder;
import app.res.ResourceIds;
import app.sdk.login.CancellableCallback;
import app.sdk.request.SdkSettings;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.ui.controller.ControllerStack;
import app.util.SystemUtils;
import app.util2.Logger2;
import pay.channel.flow.PayFlow;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platform.ui.BdPayResultActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.widget.BaseDialog;
import com.baidu.platformsdk.widget.LoadingDialog;

public class PayProcess {

    /**
     * Shown by PollHandler.beginPolling and hidden after the poll reaches a final result.
     */
    public LoadingDialog loadingDialog ;
    public PollHandler poller;
    public ControllerStack host;
    public PayChannel channel;
    public PayOrder order ;
    /**
     * Status known at submit time; fail, cancel and notSupport make startPolling use a short fixed
     * poll and make showResultDialog show this status with defaultMessage instead of the polled
     * one.
     */
    public PayResultState status ;
    public String defaultMessage;
    /**
     * Total polling budget in milliseconds; 0 makes startPolling replace it with 3000.
     */
    public long timeoutMillis = 0;
    public PayFlow payTask;
    /**
     * Only read for the AliPay label: 1 and 0 select different success events, and any other value
     * reports none for that label.
     */
    public int channelMode;

    public PayProcess(PayFlow payTask, ControllerStack host, PayResultState paySubmitLoad,
                      PayOrder order, PayChannel channel, int timeout, String defaultMessage,
                      String token) {
        this.host = host;
        this.status = paySubmitLoad;
        this.order = order;
        // Caps the timeout at 180 seconds before converting to milliseconds, e.g. 300 becomes 180
        // and then 180000; values at or below 180, including 0 and negatives, pass through
        // unchanged.
        timeout = timeout > 180 ? 180 : timeout;
        this.timeoutMillis = timeout * 1000;
        this.defaultMessage = defaultMessage;
        this.channel = channel;
        // The token becomes the poller's message and is sent with each order query.
        poller = new PollHandler(this, token);
        loadingDialog = new LoadingDialog(host.getActivity());
        this.payTask = payTask;
    }

    /**
     * Same as the other constructor but also records channelMode, which the first leaves at 0.
     */
    public PayProcess(PayFlow payTask, ControllerStack host, PayResultState paySubmitLoad,
                      PayOrder order, PayChannel channel, int timeout, String defaultMessage,
                      String token, int channelMode) {
        this.host = host;
        this.status = paySubmitLoad;
        this.order = order;
        timeout = timeout > 180 ? 180 : timeout;
        this.timeoutMillis = timeout * 1000;
        this.defaultMessage = defaultMessage;
        this.channel = channel;
        poller = new PollHandler(this, token);
        loadingDialog = new  LoadingDialog(host.getActivity());
        this.payTask = payTask;
        this.channelMode = channelMode;
    }

    /**
     * Sends the generic pay-success event, then one event chosen by the channel label, then a
     * voucher event whenever the pay task has a pay config; does nothing at all if no channel is
     * set.
     */
    private void reportChannelEvent() {
        if(channel == null) {
            return;
        }
        ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_SUCCESS));
        if ("AliPay".equals(channel.getLabel())) {//支付宝
            if (channelMode == 1) {
                ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_ALI_FAST_PAY_SUCCESS));
            } else if (channelMode == 0) {
                ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_ALI_KUAI_PAY_SUCCESS));
            }
        } else if ("WeixinWallet".equals(channel.getLabel())) {//微信
            ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_WX_SUCCESS));
        } else if ("VoucherPay".equals(channel.getLabel())) {//代金券
            ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_VOUCHER_SUCCESS));
        } else if ("SDKBdPay".equals(channel.getLabel())) {
            // Wallet payments carry the SDK's extra parameters on the event.
            Action action = new Action().fillFrom(ActionEvents.WALLET_PAY_SUCCESS);
            action.setExtras(SdkSettings.getInstance().getExtraParams());
            ActionReporter.getInstance(host.getActivity()).report(action);
        }
        if (payTask != null && payTask.getPayConfig() != null) {
            //支付成功后，如果有使用代金券，则上报使用代金券
            ActionReporter.getInstance(host.getActivity()).report(new Action().fillFrom(ActionEvents.PAY_VOUCHER_SUCCESS));
        }
    }

    /**
     * When the finished order carries a notify URL, the result page activity opens with it, the
     * host gets code 0 and is finished, and no dialog is shown. Otherwise the order's number,
     * amount and remark go to showResultDialog.
     */
    private void handleResponse(PayResultState status, app.pay.order2.PayOrder payOrder) {
        if (payOrder == null) {// 为空时，返回已提交
            this.showResultDialog(PayResultState.submit, null, null, null);
            return;
        }

        // 状态：成功、失败处理
        String message = payOrder.getRemark();
        String notifyUrl = payOrder.getCreateTime();//返回一个通知的URL, 该场景下使用此字段存储
        String orderNo = payOrder.getOrderNo();
        String balance = payOrder.getAmount();//金额

        if (!TextUtils.isEmpty(notifyUrl)) {
            Intent intent = new Intent(host.getActivity(), BdPayResultActivity.class);
            intent.putExtra("urls", new String[] { notifyUrl });
            String productName = order.getProductName();
            if (!TextUtils.isEmpty(productName)) {
                int resultNotifySuccessTipResId =
                        ResourceIds.getStringId(host.getActivity(),  "bdp_paycenter_pay_result_notify_success_tip");
                String toastMsg = host.getActivity().getString(resultNotifySuccessTipResId,
                        productName)
                        + ", " + orderNo;
                // The toast text is the remark followed directly by the success tip and order
                // number, with no separator.
                intent.putExtra("toast", message + toastMsg);
            }
            host.getActivity().startActivity(intent);

            // The PayOrderInfo is read back from the launching intent's "order" extra so the host
            // can return it with the result.
            PayOrderInfo payOrderInfo = (PayOrderInfo) host.getActivity().getIntent().getParcelableExtra("order");
            host.finishWithResult(0, orderNo, payOrderInfo);
            host.finish();
            return;
        }
        this.showResultDialog(status, orderNo, balance, message);
    }

    /**
     * Maps a final status to a dialog and a result code. The dialog is shown only while the
     * activity is alive, but the code still goes to host.finishWithResult; the host itself
     * finishes only when the user clicks the dialog.
     */
    private void showResultDialog(PayResultState status, String orderNo, String balance,
                                  String resultData) {
        Activity activity = host.getActivity();
        // An initial fail, cancel or notSupport status overrides the status passed in, and
        // defaultMessage replaces the order text, so even a polled success is shown as that
        // initial status.
        if (this.status == PayResultState.fail || this.status == PayResultState.cancel || this.status == PayResultState.notSupport) {
            status = this.status;
            orderNo = this.defaultMessage;
        }
        SpannableString resultText = null;
        int returnCode;
        switch (status) {
            case success:// 支付成功
                // 统计上报-数据上报(支付成功上报_根据支付渠道不同，上报各自的唯一标识)
                reportChannelEvent();
                // 显示成功页
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo = activity.getString(ResourceIds.getStringId(host.getActivity(),
                            "bdp_passport_pay"));
                }
                String productName = order.getProductName();
                if (!TextUtils.isEmpty(productName)) {
                    int resultNotifySuccessTipResId =
                            ResourceIds.getStringId(host.getActivity(),
                                    "bdp_paycenter_pay_result_notify_success_tip");
                    String resultText2 =
                            activity.getString(resultNotifySuccessTipResId, productName) + ", ";
                    resultText2 += orderNo;
                    resultText = new SpannableString(resultText2);

                } else {
                    resultText = new SpannableString(orderNo);
                }
                returnCode = 0;

                break;
            // fail falls through to share the cancel and notSupport handling and code -3002.
            case fail:
                // 显示失败页
            case cancel:
            case notSupport:
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo = activity.getString(ResourceIds.getStringId(host.getActivity(),
                            "bdp_passport_pay_fail"));
                }
                resultText = new SpannableString(orderNo);
                returnCode = -3002;
                break;
            // Any status not listed above is treated as submitted.
            case submit:
            default:
                // 显示已提交界面
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo =
                            activity.getString(ResourceIds.getStringId(host.getActivity(),
                                    "bdp_passport_pay_submit"));
                }
                returnCode = -3003;
                resultText = new SpannableString(orderNo);
                break;
        }
        BaseDialog dialog = new PayResultDialog(host.getActivity(), status, resultData,
                resultText, balance, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.finish();
                    }
                });
        // Showing can throw if the window is already gone; the exception is caught so the result
        // is still reported below.
        try {
            if (!SystemUtils.isActivityFinished(activity)) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 回调最终结果，返回码：0为成功，-3002为失败，-3003为已提交
        PayOrderInfo payOrderInfo = (PayOrderInfo) host.getActivity().getIntent().getParcelableExtra("order");
        host.finishWithResult(returnCode, orderNo, payOrderInfo);

    }

    /**
     * Reports a submitted result (-3003) to the host without showing anything, using
     * defaultMessage or the generic submit text.
     */
    private void finishPendingSubmit() {
        PayOrderInfo payOrderInfo = (PayOrderInfo) host.getActivity().getIntent().getParcelableExtra("order");
        String message = defaultMessage;
        if (TextUtils.isEmpty(message)) {
            message = host.getActivity().getString(ResourceIds.getStringId(host.getActivity(),
                    "bdp_passport_pay_submit"));
        }
        host.finishWithResult(-3003, message, payOrderInfo);
    }

    /**
     * Both branches report a submitted result before polling begins, so the host has a result even
     * if polling never finishes. A zero timeout or a failed, cancelled or unsupported initial
     * status switches to a 3-second window and stores the status, so a still-pending order ends
     * with it rather than with submit.
     */
    public void startPolling() {
        boolean useFixedResult = timeoutMillis == 0 || status == PayResultState.fail || status == PayResultState.cancel
                || status == PayResultState.notSupport;
        if (useFixedResult) {
            finishPendingSubmit();
            timeoutMillis = 3 * 1000;
            poller.pendingStatus = status;
        } else {
            finishPendingSubmit();
        }
        poller.beginPolling();
	}

    /**
     * Skips polling: shows the submitted dialog at once and reports -3003; the resolved text is
     * cached in defaultMessage for later calls.
     */
    public void showSubmitDialog() {
        String message = defaultMessage;
        if (TextUtils.isEmpty(defaultMessage)) {
            message = host.getActivity().getString(ResourceIds.getStringId(host.getActivity(),
                    "bdp_passport_pay_submit"));
            defaultMessage = message;
        }

        BaseDialog dialog = new PayResultDialog(host.getActivity(), PayResultState.submit,
                new SpannableString(message), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.finish();
                    }
                });
        dialog.show();

        PayOrderInfo payOrderInfo = (PayOrderInfo) host.getActivity().getIntent().getParcelableExtra("order");
        host.finishWithResult(-3003, message, payOrderInfo);
    }

    /**
     * Posts itself messages to run each order query; the no-argument Handler constructor binds it
     * to the looper of the thread that creates the PayProcess, so construction must happen on a
     * looper thread.
     */
    public static class PollHandler extends Handler {

        public PayProcess process;
        /**
         * Delay before the next query; doubled after each pending result and reset to 2000 by
         * beginPolling.
         */
        public long intervalMillis = 2 * 1000;
        public String message;
        public long startTime;

        /**
         * Status to end with when the order is still pending at timeout; null means end as
         * submitted.
         */
        public PayResultState pendingStatus;

        public PollHandler(PayProcess process, String message) {
            this.process = process;
            this.message = message;
        }

        /**
         * Shows the loading dialog, resets the backoff and the start time, and runs the first
         * query immediately.
         */
        public void beginPolling() {
            int tipResId =
                    ResourceIds.getStringId(this.process.host.getActivity(),
                            "bdp_dialog_loading_pay_result");
            this.process.loadingDialog.loadStatusShow(tipResId);
            intervalMillis = 2 * 1000;
            startTime = SystemClock.elapsedRealtime();
            sendEmptyMessage(0);
        }

        /**
         * A failed request or missing order ends as submitted, state 1 ends as success, and any
         * state other than 0 and 1 ends as failure. State 0 schedules another query while time
         * remains: with a 10000 ms timeout and fast replies, queries run at 0, 2000, 6000 and
         * 10000 ms, and the last sees no time left and ends.
         */
        private void handleResult(int code, String message, app.pay.order2.PayOrder payOrder) {
            if (code != 0 || payOrder == null) {
                finishWithMessage(PayResultState.submit, null, null, null);
                return;
            }
            int orderStatus = payOrder.getState();
            String remark = payOrder.getRemark();
            PayResultState orderMessage;
            String orderNo;
            if (orderStatus == 0) {// 处理中
                long remains =
                        this.process.timeoutMillis
                                - (SystemClock.elapsedRealtime() - startTime);
                Logger2.log(PollHandler.class.getSimpleName(), "remainingTime:" + remains);
                if (remains > 0) {
                    // The next wait is cut to the remaining time, so the final query lands at the
                    // deadline.
                    long nextPoll = remains > intervalMillis ? intervalMillis : remains;
                    this.sendEmptyMessageDelayed(0, nextPoll);
                    // 轮询时间加倍
                    this.intervalMillis = intervalMillis * 2;
                    // 返回，继续轮询
                    return;
                }
                // 超时后不再轮询
                if(pendingStatus == null) {
                    finishWithMessage(PayResultState.submit, null, payOrder.getAmount(), remark);
                    return;
                }
                orderNo = process.defaultMessage;
                orderMessage = pendingStatus;
            } else if (orderStatus == 1) {// 完成
                finishWithResult(PayResultState.success, payOrder);
                return;
            } else {// 其他状态按失败处理
                orderMessage = PayResultState.fail;
                orderNo = payOrder.getOrderNo();
            }
            finishWithMessage(orderMessage, orderNo, null, remark);
        }

        /**
         * Success goes through handleResponse so a notify URL can open the result page.
         */
        private void finishWithResult(PayResultState status, app.pay.order2.PayOrder buyResp) {
            process.handleResponse(status, buyResp);
            process.loadingDialog.loadStatusHide();
        }

        /**
         * The second argument fills showResultDialog's order-text slot and the third its balance
         * slot.
         */
        private void finishWithMessage(PayResultState status, String resultData, String orderNo,
                                       String remark) {
            process.showResultDialog(status, resultData, orderNo, remark);
            process.loadingDialog.loadStatusHide();
        }

        @Override
        public void handleMessage(Message msg) {
            // The wrapped callback is handed to the host with addTask only if queryCashOrder
            // reports the request as sent; otherwise polling ends as submitted.
            CancellableCallback callback =
                    CancellableCallback.wrap(new ICallback<app.pay.order2.PayOrder>() {

                        @Override
                        public void onCallback(int code, String message, app.pay.order2.PayOrder payOrder) {
                            handleResult(code, message, payOrder);
                        }
                    });
            if (RequestLauncher.queryCashOrder(this.process.host.getActivity(), this.message,
                    callback)) {
                this.process.host.addTask(callback);
            } else {// 请求未发出时按已提交处理
                finishWithMessage(PayResultState.submit, null, null, null);
            }
        }
    }
}
