/*
 * Drives the balance payment screen. It holds the order summary and the priced order, answers the
 * page's questions about amounts and layouts, and owns the tip and pay-password dialogs. Each time
 * it becomes visible it checks that payMode is 1 or 2 and that balanceInfo is set, then loads;
 * otherwise it shows a channel error and backs out. The page calls exceedsBalance and
 * submitAmount, which hand cents to the callback stored by attachPending. The setters for pay
 * info, balance info and mode must run before the page binds, because the getters read those
 * fields directly.
 */
package app.paycenter.balance;

import app.res.ResourceIds;
import pay.cashier.flow.PayHomeFlow.PayFlowCloseListener;
import app.pay.model.AmountUtil;
import app.pay.model.OrderSummary;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.paycenter.ui.PayCenterController;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import android.os.Bundle;
import android.widget.TextView;

public class BalancePayController extends PayCenterController {
    public BalanceCanPayDialog tipDialog;
    public LoginCallback pwdListener;
    public PayPwdDialog payPwdDialog;
    public PayMoneyCallback payCallback;
    public String amountText;
    public OrderSummary payInfo;
    public PayOrder balanceInfo;
    /**
     * Starts invalid: isModeValid accepts only 1 (coin name from the 91_bean string) or 2 (the
     * ku_coin string).
     */
    public int payMode = 0;
    /**
     * Returned by getCloseCallback; its onClose dismisses only the tip dialog, and only while it
     * is showing.
     */
    public PayFlowCloseListener closeCallback = new DialogCloser();

    public BalancePayController(ControllerStack controllerStack) {
        super(controllerStack);
    }

    public String getBalanceText() {
        // The order price in cents, formatted for display as the amount due in fix mode.
        return AmountUtil.formatCents(balanceInfo.getTotalPriceCent());
    }

    public String getCoinBalanceText() {
        return AmountUtil.formatCents(AmountUtil.computeAmount(payInfo));
    }

    public PayFlowCloseListener getCloseCallback() {
        return closeCallback;
    }

    public String getFormattedBalance() {
        // The amount left after paying the order price, formatted with two decimals; the page
        // shows it only when hasEnoughBalance is true.
        return AmountUtil.formatTwoDecimals(AmountUtil.remainingAfter(payInfo, balanceInfo.getTotalPriceCent()));
    }

    public boolean hasEnoughBalance() {
        // Decides in fix mode whether the page shows the remaining balance or disables the pay
        // button.
        return AmountUtil.isCoveredBy(payInfo, balanceInfo.getTotalPriceCent());
    }

    public boolean isFixMode() {
        // Fix mode means the order carries a price; it picks the layouts, the views the page
        // binds, and whether an amount is typed in.
        return balanceInfo.isPriced();
    }

    public final void refreshPayInfo() {
        // An invalid mode or a missing balanceInfo skips load and pops the stack, since the later
        // getters dereference balanceInfo.
        if (!isModeValid()) {
            PayTips.showChannelErrorTip(getActivity());
            getStack().handleBackPress();
            return;
        }
        load();
    }

    public void resetPwdDialog() {
        if (payPwdDialog != null) {
            payPwdDialog.restorePwd();
        }
    }

    public void showPayPwdDialog() {
        // Built once and then reused; the listener and hint are applied only when it is created,
        // so a later setPwdListener call does not reach an existing dialog.
        if (payPwdDialog == null) {
            payPwdDialog = new PayPwdDialog(getActivity());
            payPwdDialog.setListener(pwdListener);
            payPwdDialog.setAmountHint(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_91_bean"));
        }
        payPwdDialog.show();
    }

    public void showFindPwdLink() {
        if (payPwdDialog != null) {
            payPwdDialog.showFindPwd();
        }
    }

    public void showTip(String tips,String tips2) {
        // The dialog is created lazily and reused, but its two tip texts are replaced on every
        // call.
        if (tipDialog == null) {
            tipDialog = new BalanceCanPayDialog(getActivity());
        }
        tipDialog.setTips(tips,tips2);
        tipDialog.show();
    }

    public void bindCoinUnit(TextView textView) {
        // Appends the coin unit string to the formatted computeAmount value, the same value that
        // exceedsBalance compares against.
        String str = getCoinBalanceText() + ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_coin_unit");
        if (str != null) {
            textView.setText(str);
        }
    }

    public void setPayInfo(OrderSummary orderSummary) {
        payInfo = orderSummary;
    }

    @Override //是否显示
    public void onVisibilityChanged(boolean z, Bundle bundle) {
        super.onVisibilityChanged(z, bundle);
        if (z) {
            refreshPayInfo();
        }
    }

    public void attachPending(PayMoneyCallback payMoneyCallback) {
        payCallback = payMoneyCallback;
    }

    public void setPwdListener(LoginCallback loginCallback) {
        pwdListener = loginCallback;
    }

    public class DialogCloser implements PayFlowCloseListener {

        @Override
        public void onClose() {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
    }

    public void setBalanceInfo(PayOrder payOrder) {
        this.balanceInfo = payOrder;
    }

    public boolean exceedsBalance(float amount) {
        // Both sides are cents: the entered float goes through floatToCents and is compared with
        // computeAmount, so an amount equal to the balance does not exceed it.
        return AmountUtil.floatToCents(amount) > AmountUtil.computeAmount(payInfo);
    }

    public void submitAmount(float amount) {
        PayMoneyCallback payMoneyCallback = payCallback;
        if (payMoneyCallback != null) {
            // Converted to cents the same way as in exceedsBalance.
            // Negative and fractional cents are not checked here.
            payMoneyCallback.onMoney(AmountUtil.floatToCents(amount));
        }
    }

    @Override //横屏
    public ChildController createLandscapeChild(ControllerStack controllerStack) {
        // The page is told it uses the alternate layout before its layouts are set.
        BalancePayPage balancePayPage = new BalancePayPage(controllerStack, this);
        balancePayPage.setAltLayout(true);
        // In both children, fix mode picks the layout variant.
        balancePayPage.onLayoutChanged(ResourceIds.getLayout(context, isFixMode() ? "bdp_paycenter_layout_accountinfo_kucoin_fix_landscape" : "bdp_paycenter_layout_accountinfo_nofix_landscape"));
        balancePayPage.setLayoutId(ResourceIds.getLayout(context, isFixMode() ? "bdp_paycenter_paycontent_kucoin_fix_lands" : "bdp_paycenter_paycontent_kucoin_nofix"));
        return balancePayPage;
    }

    public void setPayMode(int i) {
        payMode = i;
    }

    @Override //竖屏
    public ChildController createPortraitChild(ControllerStack controllerStack) {
        BalancePayPage balancePayPage = new BalancePayPage(controllerStack, this);
        balancePayPage.setAltLayout(false);
        balancePayPage.onLayoutChanged(ResourceIds.getLayout(context, isFixMode() ? "bdp_paycenter_layout_accountinfo_fix" : "bdp_paycenter_layout_accountinfo_nofix"));
        balancePayPage.setLayoutId(ResourceIds.getLayout(context, isFixMode() ? "bdp_paycenter_paycontent_kucoin_fix" : "bdp_paycenter_paycontent_kucoin_nofix"));
        return balancePayPage;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }


    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // Only a dialog that is currently showing is resized after a configuration change.
        if (payPwdDialog != null && payPwdDialog.isShowing()) {
            payPwdDialog.adjustWidth();
        }
    }

    //加载
    @Override
    public void load() {
        // Loading finishes at once by calling onSuccess with null; nothing is requested here.
        onSuccess(null);
    }

    public final boolean isModeValid() {
        return (payMode == 1 || payMode == 2) && balanceInfo != null;
    }

    public void dismissPayPwdDialog() {
        if (payPwdDialog != null) {
            payPwdDialog.dismiss();
        }
    }

    public String getAmountText() {
        return amountText;
    }

    public String getCoinName() {
        // Modes 1 and 2 map to their coin strings; any other value yields an empty string.
        int i = payMode;
        String str = "";
        if (i != 1) {
            if (i == 2) {
                str = ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_ku_coin");
            }
        } else {
            str = ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_91_bean");
        }
        return str;
    }

    //充值比例
    public String getExchangeRateText() {
        // Fills the ratio template with the coin name, coin ratio and product name, in that order;
        // balanceInfo must be set.
        String format = String.format(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_exchange_ratio_unit"), getCoinName(), balanceInfo.getCoinRatio(), balanceInfo.getProductName());
        return format;
    }

}
