/*
 * Runs the named-channel payment through a cash jump URL. execute creates an ExchangeCoinPage and
 * records tag 30. A priced order goes straight to the jump request, while an unpriced one first
 * shows the exchange page and sends the request once an amount is picked. A successful request
 * stores the CashJumpInfo in payResult and, for the Mo9Credit channel, opens a WebPayPage at its
 * jump URL. Failures and web results funnel into handleResult, which maps the code to a result
 * state.
 */
package app.pay.exchange;

import app.account.RequestLauncher;
import pay.channel.flow.NamedChannelPayFlow;
import app.pay.flow.PayProcess;
import app.pay.flow.PayResultState;
import app.pay.flow.ResultListener;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.CashJumpInfo;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import pay.page.AmountListener;
import pay.page.WebPayPage;

import com.baidu.platformsdk.ICallback;

public class Mo9CreditPayPage extends NamedChannelPayFlow {
    private CashJumpInfo payResult;
    private ExchangeCoinPage payPage;

    public Mo9CreditPayPage() {
        super("Mo9Credit");
    }

    @Override
    public void execute() {
        TagUploader.enqueue(
                (payPage = new ExchangeCoinPage(activityContext)).getAppContext(),
                TagRecord.create(30));
        if (payParams.isPriced()) {
            payWithBalance();
        } else {
            payWithExchange();
        }
    }

    /**
     * 0 maps to fail and 1 to success. Any other code, including 1000, maps to submit.
     */
    public PayResultState toPayStatus(int code) {
        switch (code) {
            case 0:
                return PayResultState.fail;
            case 1:
                return PayResultState.success;
            default:
                return PayResultState.submit;
        }
    }

    public void handleResult(int code, String msg, String serialCode) {
        PayResultState status = toPayStatus(code);
        // Code 1000 builds its own PayProcess and shows the submit dialog plus the result with the
        // channel subtitle. Other codes go through the superclass startPay with the mapped state.
        // For example, code 1 reaches startPay as success, and code 0 reaches it as fail.
        if (code == 1000) {
            // pending result: show the submit dialog and the pay result
            payTask = new PayProcess(this, activityContext, status,
                    payParams, channelList, payChannel.getType(), msg, serialCode);
            payTask.showSubmitDialog();
            showPayResult(status, msg, payChannel.getSubtitle());
        } else {
            super.startPay(status, msg, serialCode);
        }
    }

    private void payWithBalance() {
        // The order already has a price, so the params are submitted and the request starts
        // without showing the amount page.
        submitPayParams();
        startMo9Pay();
    }

    private void payWithExchange() {
        payMoney();
    }

    private void checkChannelAndPay() {
        // Only the Mo9Credit channel continues to the web page. For any other name, a successful
        // callback ends after storing payResult.
        if ("Mo9Credit".equals(payChannel.getName())) {
            payWithCardInput();
        }
    }

    private void startMo9Pay() {
        payPage.showDefaultLoading();
        PayTips.logOrder(Mo9CreditPayPage.class, payParams);
        if (!RequestLauncher.startCashJumpUrl(payPage.getAppContext(), payChannel, payRequest, payCallback,
                payConfig, payParams, new ICallback<CashJumpInfo>() {
                    @Override
                    public void onCallback(int code, String msg, CashJumpInfo result) {
                        payPage.retry();
                        // Loading is cleared on every callback. On failure the real code is not
                        // passed on; handleResult receives 0, which toPayStatus turns into fail.
                        if (code == 0) {
                            payResult = result;
                            checkChannelAndPay();
                        } else {
                            if (ResultCodes.isNotCancelled(code)) {
                                // A failed verify may carry no result, so an empty serial is passed
                                // instead.
                                handleResult(0, msg, result == null ? "" : result.getCashOrderSerial());
                            } else {
                                PayTips.showNetworkErrorTip(payPage.getAppContext());
                            }
                        }
                    }
                })) {
            // A false return means no callback will come, so loading is cleared here and a
            // request-fail tip is shown.
            payPage.retry();
            PayTips.showRequestFailTip(payPage.getAppContext());
        }
    }

    private void payMoney() {
        // The amount picked on the exchange page becomes both the total price and the ratio. The
        // same request as in the priced path is then sent.
        payPage.setPayCallback(new AmountListener() {
            @Override
            public void onAmountChanged(long amount) {
                Logger2.log(getClass(), "onPayMoney ." + amount);
                TagUploader.enqueue(
                        payPage.getAppContext(),
                        TagRecord.create(31));
                payParams.setTotalPriceCent(amount);
                payParams.setRatio(amount);
                startMo9Pay();
            }
        });
        // payParams serves as the ratio source. The channel's tiers, start time and end time are
        // passed to setAmounts as the list, min and max.
        payPage.setExchangeRatio(payParams);
        payPage.setAmounts(payChannel.getTiers(), payChannel.getStartTime(), payChannel.getEndTime());
        activityContext.swapController(payPage, null);
    }

    /**
     * Opens a web page at the order's jump URL; its result is routed back through handleResult
     * with the cash order serial.
     */
    private void payWithCardInput() {
        // This local page hides the payPage field within this method.
        final WebPayPage payPage = new WebPayPage(activityContext);
        payPage.setPendingUrl(payResult.getJumpUrl());
        payPage.setPayListener(new ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // payResult is read when the web result arrives, and a null one gives an empty
                // serial.
                Mo9CreditPayPage.this.handleResult(code, msg, payResult == null ? "" : payResult.getCashOrderSerial());
            }
        });
        activityContext.swapController(payPage, null);
    }
}
