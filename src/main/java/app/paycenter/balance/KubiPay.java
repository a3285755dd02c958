/*
 * Runs a balance payment through a channel with the same steps as the Bean91 flow, but with no
 * password step. execute creates the dialog controller and queries an order summary. A summary
 * that covers the total and is positive opens the amount dialog, and the entered amount starts an
 * account payment. The controller, the summary and the last result are fields shared by the
 * callbacks, so execute must run first. Tracking tags are queued at start, for an unpriced amount
 * entry, and for the launch and network-error outcomes of the payment.
 */
package app.paycenter.balance;

import android.widget.Toast;
import app.account.RequestLauncher;
import app.pay.flow.PayResultState;
import app.pay.model.AmountUtil;
import app.pay.model.OrderSummary;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.model.ResultInfo;
import app.pay.order2.CashOrderData;
import app.res.ResourceIds;
import app.tracking.PerformanceTag;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import com.baidu.platformsdk.ICallback;
import pay.cashier.flow.PayHomeFlow;
import pay.channel.flow.NamedChannelPayFlow;

public class KubiPay extends NamedChannelPayFlow {
    public BalancePayController payDialog;
    /**
     * Set only by a successful summary query and null until then.
     */
    public OrderSummary summary;
    /**
     * Written only on success, so a failure reports the serial of an earlier success, or an empty
     * string if there was none.
     */
    public CashOrderData payResult;

    //region KubiPay
    public KubiPay() {
        super("Kubi");
    }

    @Override
    public void execute() {
        TagUploader.enqueue((this.payDialog = new BalancePayController(activityContext)).getAppContext(),
                TagRecord.create(36));
        queryBalance();
    }
    //endregion

    //region logic
    public final void showBalancePay() {
        if (canPayByBalance()) {
            payWithMoneyDialog();
        } else {
            String fbiName = ResourceUtil.getStringByName(payDialog.getAppContext(), "bdp_paycenter_ku_coin");
            PayHomeFlow host = flowManager == null ? null : flowManager.getHost();
            if (host == null) {
                return;
            }
            host.addListener(payDialog.getCloseCallback());
            payDialog.showTip(String.format(ResourceUtil.getStringByName(payDialog.getAppContext(),
                    "bdp_paycenter_tip_bean_pay_title"), fbiName),
                    String.format(ResourceUtil.getStringByName(payDialog.getAppContext(),
                            "bdp_paycenter_tip_balance_can_not_pay"), fbiName, AmountUtil.formatAmount(summary)));
        }
    }

    /**
     * Requires both that the summary covers the total in cents and that its computed amount is
     * positive.
     */
    public final boolean canPayByBalance() {
        return AmountUtil.isCoveredBy(summary, payParams.getTotalPriceCent())
                && AmountUtil.computeAmount(summary) > 0;
    }

    /**
     * Ignored unless the channel is named Kubi. A launch returning false shows a request-failure
     * tip, and a successful launch queues one performance tag. A callback outside success and
     * isNotCancelled queues another tag after the network tip.
     */
    public final void payByKubi() {
        if ("Kubi".equals(payChannel.getName())) {
            payDialog.showLoading();
            PayTips.logOrder(KubiPay.class, payParams);
            if (!RequestLauncher.startAccountPay(activityContext.getActivity(), payChannel,
                    payParams, payCallback, payConfig,
                    new ICallback<CashOrderData>() {
                        @Override
                        public void onCallback(int code, String desc, CashOrderData data) {
                            payDialog.hideLoading();
                            if (code == 0) {
                                payResult = data;
                                startPay(PayResultState.success, desc, payResult == null ? "" : payResult.getSerial());
                            } else if (ResultCodes.isNotCancelled(code)) {
                                startPay(PayResultState.fail, desc, payResult == null ? "" : payResult.getSerial());
                            } else {
                                PayTips.showNetworkErrorTip(payDialog.getAppContext());
                                TagUploader.enqueue(payDialog.getAppContext(), PerformanceTag.create2(224).withState(false));
                            }
                        }
                    })) {
                payDialog.hideLoading();
                PayTips.showRequestFailTip(payDialog.getAppContext());
            } else {
                TagUploader.enqueue(payDialog.getAppContext(), PerformanceTag.create2(223).withState(true));
            }
        }
    }

    /**
     * Code 0 with a null summary is treated like an error and goes to the isNotCancelled check. On
     * success the flow continues in showBalancePay.
     */
    public final void queryBalance() {
        ICallback<OrderSummary> task = new ICallback<OrderSummary>() {
            @Override
            public void onCallback(int code, String msg, OrderSummary data) {
                payDialog.hideLoading();
                if (code == 0 && data != null) {
                    summary = data;
                    showBalancePay();
                } else if (ResultCodes.isNotCancelled(code)) {
                    PayTips.showToast(payDialog.getAppContext(), msg);
                } else {
                    PayTips.showNetworkErrorTip(payDialog.getAppContext());
                }
            }
        };
        payDialog.showLoadingText(ResourceUtil.getStringByName(payDialog.getAppContext(), "bdp_paycenter_tips_query_balance"));
        if (!RequestLauncher.loadSummary(payDialog.getAppContext(), payParams.getTotalPriceCent(), task)) {
            payDialog.hideLoading();
            PayTips.showRequestFailTip(payDialog.getAppContext());
        }
    }

    /**
     * The amount callback is attached before the session check. A missing session shows only a
     * toast, and the dialog is not swapped in.
     */
    public final void payWithMoneyDialog() {
        payDialog.attachPending(new PayMoneyCallback() {
            @Override
            public void onMoney(long money) {
                Logger2.debug(getClass(), "onPayMoney ." + money);
                // Only the unpriced branch queues a tag; it then takes the entered amount as both
                // total and ratio. A priced order reuses its total as the ratio.
                if (payParams.isPriced()) {
                    payParams.setRatio(payParams.getTotalPriceCent());
                } else {
                    TagUploader.enqueue(payDialog.getAppContext(),
                            TagRecord.create(37));
                    payParams.setTotalPriceCent(money);
                    payParams.setRatio(money);
                }
                payByKubi();
            }
        });
        ResultInfo info = RequestLauncher.getUserSession(payDialog.getAppContext());
        if (info == null) {
            Toast.makeText(payDialog.getAppContext(), ResourceIds.getString(payDialog.getAppContext(),
                    "bdp_paycenter_tips_unlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        payDialog.setAmountText(info.getDisplayText());
        payDialog.setBalanceInfo(payParams);
        payDialog.setPayInfo(summary);
        payDialog.setPayMode(2);
        activityContext.swapController(payDialog, null);
    }
    //endregion
}
