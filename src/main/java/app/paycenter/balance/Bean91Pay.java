/*
 * Runs a balance payment through a named channel. execute creates the payment dialog controller
 * and queries the balance, and the query callback then opens either the amount dialog or a
 * cannot-pay tip. The amount callback starts the payment, asking for a password first when the
 * balance state is enabled. The controller, the queried balance and the find-password data sit in
 * fields shared by these callbacks, so execute must run before any other method. When a request
 * launch returns false, the loading state is hidden and a request-failure tip is shown.
 */
package app.paycenter.balance;

import android.text.TextUtils;
import android.widget.Toast;
import app.account.RequestLauncher;
import app.pay.flow.PayResultState;
import app.pay.model.AmountUtil;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.model.ResultInfo;
import app.pay.order2.CashOrderData;
import app.pay.order2.PayTypeState;
import app.res.ResourceIds;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import pay.cashier.flow.PayHomeFlow;
import pay.channel.flow.NamedChannelPayFlow;

public class Bean91Pay extends NamedChannelPayFlow {
    /**
     * Created in execute; every other method dereferences it.
     */
    public BalancePayController payDialog;
    /**
     * Set only by a successful balance query and read by the can-pay check, the tip and the amount
     * dialog.
     */
    public PayTypeState balance;
    /**
     * Written only on payment success, so a failure reports the serial of an earlier success, or
     * an empty string if there was none.
     */
    public CashOrderData payResult;
    /**
     * Holds the data returned by the find-password request, which is passed to WebActivity as the
     * page to open. The request is made only while this field is empty.
     */
    public String password;

    //region Bean91Pay
    public Bean91Pay() {
        super("Bean91");
    }

    @Override
    public void execute() {
        TagUploader.enqueue((this.payDialog = new BalancePayController(activityContext)).getAppContext(),
                TagRecord.create(38));
        queryBalance();
    }
    //endregion

    //region logic
    public final void payWithPassword(String password) {
        payDialog.dismissPayPwdDialog();
        payDialog.showLoading();
        if (!RequestLauncher.modifyPayPassword(activityContext.getActivity(), password, new ICallback<Void>() {
            @Override
            public void onCallback(int code, String message, Void data) {
                payDialog.hideLoading();
                if (code == 0) {
                    payByBalance();
                } else {
                    payDialog.showPayPwdDialog();
                    if (ResultCodes.isNotCancelled(code)) {
                        PayTips.showToastWithResource(payDialog.getAppContext(), "bdp_paycenter_tips_pwd_error");
                    } else {
                        payDialog.resetPwdDialog();
                        PayTips.showNetworkErrorTip(payDialog.getAppContext());
                    }
                }
            }
        })) {
            payDialog.hideLoading();
            payDialog.showPayPwdDialog();
            PayTips.showRequestFailTip(payDialog.getAppContext());
        }
    }

    /**
     * Needs balance from a successful query. When the balance cannot pay, the tip is shown only if
     * a host flow exists, and the host's close callback is registered before it. Without a host
     * nothing is shown.
     */
    public final void showBalancePay() {
        if (canPayByBalance()) {
            payWithMoneyDialog();
        } else {
            String bdbName = ResourceUtil.getStringByName(payDialog.getAppContext(), "bdp_paycenter_91_bean");
            PayHomeFlow host = flowManager == null ? null : flowManager.getHost();
            if (host == null) {
                return;
            }
            host.addListener(payDialog.getCloseCallback());
            payDialog.showTip(String.format(ResourceUtil.getStringByName(payDialog.getAppContext(),
                    "bdp_paycenter_tip_bean_pay_title"), bdbName),
                    String.format(ResourceUtil.getStringByName(payDialog.getAppContext(),
                            "bdp_paycenter_tip_balance_can_not_pay"), bdbName,
                            AmountUtil.formatAmount(balance.getPayType())));
        }
    }

    public final void payByBalance() {
        payDialog.showLoading();
        PayTips.logOrder(Bean91Pay.class, payParams);
        if (!RequestLauncher.startMoneyPay(activityContext.getActivity(), payChannel, payParams, payCallback, payConfig,
                new ICallback<CashOrderData>() {
                    @Override
                    public void onCallback(int code, String message, CashOrderData data) {
                        payDialog.hideLoading();
                        if (code == 0) {
                            payResult = data;
                            startPay(PayResultState.success, message, payResult == null ? "" : payResult.getSerial());
                        } else if (ResultCodes.isNotCancelled(code)) {
                            startPay(PayResultState.fail, message, payResult == null ? "" : payResult.getSerial());
                        } else {
                            PayTips.showNetworkErrorTip(payDialog.getAppContext());
                        }
                    }
                })) {
            payDialog.hideLoading();
            PayTips.showRequestFailTip(payDialog.getAppContext());
        }
    }

    public final void requestFindPwdUrl() {
        RequestLauncher.requestPassword(payDialog.getAppContext(), 2, new ICallback<String>() {
            @Override
            public void onCallback(int resultCode, String message, String data) {
                Logger2.debug(getClass(), "getFindPwdUrl 91bean resultCode:" + resultCode + ", url :" + data);
                if (resultCode == 0) {
                    password = data;
                    payDialog.showFindPwdLink();
                }
            }
        });
    }

    /**
     * True only when the queried pay type covers the order total in cents and its computed amount
     * is positive, so a covered zero balance fails.
     */
    public final boolean canPayByBalance() {
        return AmountUtil.isCoveredBy(balance.getPayType(), payParams.getTotalPriceCent())
                && AmountUtil.computeAmount(balance.getPayType()) > 0;
    }

    /**
     * Does nothing unless the channel is named Bean91. An enabled balance state goes through the
     * password dialog; otherwise the payment starts directly.
     */
    public final void payByBean() {
        if ("Bean91".equals(payChannel.getName())) {
            if (balance.isEnabled()) {
                payWithLoginDialog();
            } else {
                payByBalance();
            }
        }
    }

    /**
     * Shows a loading text, then requests the balance for the order total. Code 0 with a non-null
     * state stores it and continues in showBalancePay. Code 0 with a null state is handled like an
     * error code and goes to the isNotCancelled check.
     */
    public final void queryBalance() {
        ICallback<PayTypeState> task = new ICallback<PayTypeState>() {
            @Override
            public void onCallback(int code, String message, PayTypeState state) {
                payDialog.hideLoading();
                if (code == 0 && state != null) {
                    balance = state;
                    showBalancePay();
                } else if (ResultCodes.isNotCancelled(code)) {
                    PayTips.showToast(Bean91Pay.this.payDialog.getAppContext(), message);
                } else {
                    PayTips.showNetworkErrorTip(payDialog.getAppContext());
                }
            }
        };
        payDialog.showLoadingText(ResourceUtil.getStringByName(payDialog.getAppContext(), "bdp_paycenter_tips_query_balance"));
        if (!RequestLauncher.loadDetail(payDialog.getAppContext(), payParams.getTotalPriceCent(), task)) {
            payDialog.hideLoading();
            PayTips.showRequestFailTip(payDialog.getAppContext());
        }
    }

    /**
     * Attaches the amount callback before the session check. It then fills the dialog from the
     * session display text, the order params and the pay type, and swaps the dialog in. Without a
     * session only an unlogin toast is shown.
     */
    public final void payWithMoneyDialog() {
        payDialog.attachPending(new PayMoneyCallback() {
            @Override
            public void onMoney(long money) {
                Logger2.debug(getClass(), "money cent :" + money);
                TagUploader.enqueue(payDialog.getAppContext(),
                        TagRecord.create(39));
                // A priced order keeps its total and also uses it as the ratio. An unpriced order
                // takes the entered amount for both, e.g. money 500 sets both the total and the
                // ratio to 500.
                if (payParams.isPriced()) {
                    payParams.setRatio(payParams.getTotalPriceCent());
                } else {
                    payParams.setTotalPriceCent(money);
                    payParams.setRatio(money);
                }
                payByBean();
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
        payDialog.setPayInfo(balance.getPayType());
        payDialog.setPayMode(1);
        activityContext.swapController(payDialog, null);
    }

    /**
     * Installs the password listener and shows the dialog, fetching the find-password data only if
     * it has not been fetched yet.
     */
    public final void payWithLoginDialog() {
        payDialog.setPwdListener(new LoginCallback() {
            @Override
            public void onPassword(String password) {
                payWithPassword(password);
            }

            @Override
            public void onFindPwd() {
                WebActivity.show(payDialog.getActivity(), ResourceUtil.getStringByName(payDialog.getAppContext(),
                        "bdp_account_login_find_pass"), password);
            }
        });
        payDialog.showPayPwdDialog();
        if (TextUtils.isEmpty(password)) {
            requestFindPwdUrl();
        }
    }
    //endregion
}
