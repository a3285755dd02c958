/*
 * Turns the cashier's payment choices into payment flows. Amounts come from a PaymentState built
 * once in the constructor from the presenter's pay record and order. The selected voucher's action
 * info is merged into the presenter's ActionBundle, and the flow is then handed to the presenter's
 * flow manager or to a CashierPayTask. A voucher worth more than the order first shows a reusable
 * tips dialog and goes ahead only on confirm. The view gets its callbacks through getListener,
 * which creates the listener on first use.
 */
package app.pay.cashier.view;

import app.ui.controller.ControllerStack;
import app.ui.dialog2.TipsDialog;
import pay.cashier.flow.PayHomeFlow;
import pay.cashier.flow.PayHomeFlow.PayStateListener;
import app.pay.channel2.PayChannel;
import pay.channel.flow.PayFlowManager;
import app.paycenter.cashier.CashierPayTask;
import app.pay.model.ActionBundle;
import app.pay.model.AmountUtil;
import app.pay.model.ChannelInfo;
import app.pay.order2.OrderInfo;
import app.res.ResourceIds;

import android.content.Context;

import com.baidu.poly3.Cashier;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;

public class PayController {

    public PayHomeFlow presenter;
    /**
     * Voucher awaiting confirmation; the dialog's confirm handler reads this field when pressed,
     * so it uses the voucher from the latest applyVoucherWithBalance call.
     */
    public OrderInfo selectedVoucher;
    public ControllerStack payInfo;
    public PayActionListener listener;
    /**
     * Created on first need and then reused; later calls only replace its message.
     */
    public TipsDialog dialog;
    /**
     * The view shares this same object through getPaymentState, so amounts it changes are the ones
     * read here.
     */
    public PaymentState paymentState;

    public PayController(PayHomeFlow presenter, ControllerStack payInfo) {
        this.presenter = presenter;
        this.payInfo = payInfo;
        // Snapshots the order total at construction; payWithBalance later works from this
        // snapshot, not from the order's current total.
        initPaymentState();
    }

    public final void createListener() {
        listener = new PayActionListener() {

            @Override
            public void onBalancePay() {
                payWithBalance();
            }

            @Override
            public void onVoucherPay(OrderInfo orderInfo) {
                // balance holds the order's total price in cents here. A voucher worth more than
                // that goes through the confirmation path; one worth at most the total is applied
                // at once.
                long balance = presenter.getOrderInfo().getTotalPriceCent();
                long voucherAmount = AmountUtil.toCents(orderInfo.getAmount());
                if (voucherAmount > balance) {
                    applyVoucherWithBalance(orderInfo, balance);
                } else {
                    useVoucher(orderInfo);
                }
            }
        };
    }

    /**
     * Builds the tip text for a voucher larger than the order and shows it. Reached from
     * onVoucherPay, diff is always positive, because that caller only comes here when the voucher
     * exceeds balance; a zero diff only happens for direct callers, who then skip the dialog.
     */
    public final void applyVoucherWithBalance(OrderInfo orderInfo, long balance) {
        selectedVoucher = orderInfo;
        String message = "";
        Context context = presenter.getContext();
        long voucherAmount = AmountUtil.toCents(selectedVoucher.getAmount());
        long diff = voucherAmount - balance;
        // Balance vouchers get one of two message forms depending on whether the pay record is
        // discounted; every other voucher type gets a single message carrying the voucher amount.
        if (selectedVoucher.getPayType() == OrderInfo.VoucherType.Balance_Voucher) {
            if (presenter.getPayRecord().isDiscounted()) {
                if (diff == 0) {
                    useVoucher(selectedVoucher);
                    return;
                }
                message = context.getResources().getString(ResourceIds.getStringId(context,
                        "bdp_paycenter_balance_voucher_pay_tips"), selectedVoucher.getAmount(),
                        AmountUtil.formatCents(diff));
            } else {
                if (diff == 0) {
                    useVoucher(selectedVoucher);
                    return;
                }
                // Example with voucher 5000 and balance 3250 cents: diff 1750, paySubMent 1700,
                // vouchPayMent 3300. With voucher 3300 and balance 3250, paySubMent is 0 and the
                // shorter message is used.
                long paySubMent = floorToHundreds(voucherAmount, balance);
                long vouchPayMent = roundUpToHundred(balance);
                if (paySubMent == 0) {
                    message = context.getResources().getString(ResourceIds.getStringId(
                            context, "bdp_paycenter_balance_voucher_pay_tips_1"), AmountUtil.formatCents(vouchPayMent));
                } else {
                    message = context.getResources().getString(ResourceIds.getStringId(
                            context, "bdp_paycenter_balance_voucher_pay_tips"),
                            AmountUtil.formatCents(vouchPayMent), AmountUtil.formatCents(paySubMent));
                }
            }
        } else {
            if (diff == 0) {
                useVoucher(selectedVoucher);
                return;
            }
            message = context.getResources().getString(ResourceIds.getStringId(context,
                    "bdp_paycenter_voucher_pay_tips"), selectedVoucher.getAmount());
        }
        // The button listener is attached only when the dialog is first made; cancel just closes
        // it and leaves selectedVoucher set.
        if (dialog == null) {
            dialog = new TipsDialog(context);
            dialog.setTitle(context.getResources().getString(ResourceIds.getStringId(context, "bdp_tips")));
            dialog.setListener(new TipsDialog.ButtonListener() {
                @Override
                public void onConfirm() {
                    useVoucher(selectedVoucher);
                }

                @Override
                public void onCancel() {
                    dialog.cancel();
                }
            });
        }
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Rounds a positive remainder up to the next multiple of 100: 3250 becomes 3300, while 3200
     * stays 3200. Negative values have a non-positive remainder in Java and are returned
     * unchanged.
     */
    public final long roundUpToHundred(long amountInCents) {
        long remain = amountInCents % 100L;
        return remain > 0 ? amountInCents / 100L * 100L + 100 : amountInCents;
    }

    /**
     * Subtracts the second argument from the first and truncates toward zero to a multiple of 100:
     * (5000, 3250) gives 1700, and a difference of -150 gives -100.
     */
    public final long floorToHundreds(long totalAmount, long voucherAmount) {
        long remaining = totalAmount - voucherAmount;
        return remaining / 100L * 100L;
    }

    /**
     * Merges the voucher's action info into the presenter's ActionBundle, then starts the card
     * payment flow with the order as it stands.
     */
    public final void useVoucher(OrderInfo orderInfo) {
        orderInfo.getActionInfo();
        ActionBundle entry = getFlowState();
        entry.mergeFrom(orderInfo.getActionInfo());
        refreshBalance();
    }

    /**
     * Passes the presenter's order, pay options and ActionBundle, together with this controller's
     * ControllerStack, to the flow manager's card pay.
     */
    public final void refreshBalance() {
        presenter.getOrderInfo().setTotalPriceCent(presenter.getOrderInfo().getTotalPriceCent());
        presenter.getFlowCenter().startCardPay(presenter, presenter.getOrderInfo(),
                presenter.getPayOptions(), presenter.getPayInfo(), this.payInfo);
    }


    /**
     * The order amount is overwritten with amount minus voucher. The amount is the order total the
     * payment state kept when it was made, so repeated calls subtract the voucher only once.
     */
    public final void payWithBalance() {
        // Merges the chosen voucher first, so the channel flow sees its action info.
        refreshVoucher();

        long amount = getPaymentState().totalAmount;
        long voucherAmount = getPaymentState().voucherAmount;
        long balanceAmount = amount - voucherAmount;
        presenter.getOrderInfo().setTotalPriceCent(balanceAmount);

        PayFlowManager flowManager = presenter.getFlowCenter();
        flowManager.startChannelPay(presenter, presenter.getOrderInfo(), presenter.getModeSelector().getCurrentChannel(),
                presenter.getPayOptions(), presenter.getPayInfo(), this.payInfo);
    }

    /**
     * The amount passed on is what the PaymentState says remains after voucher and balance, read
     * before the voucher's action info is merged; the balance flag and the ChannelInfo built from
     * balanceUsed go with it.
     */
    public void payWithChannel(PayChannel channel) {
        long amount = getRemainingAmount();
        ActionBundle entry = getFlowState();
        refreshVoucher();
        presenter.getFlowCenter().startFactoryPay(presenter.getOrderInfo(), channel, presenter.getPayOptions(),
                entry, hasBalanceUsed(), buildVoucherParam(), amount, payInfo);
    }

    /**
     * Configures a CashierPayTask with the order, channel, remaining amount, pay options as
     * callback and the ActionBundle, then lets the task check and run itself.
     */
    public void payWithSdk(PayChannel channel, IPolyPayInnerView view, Cashier cashier) {
        long amount = getRemainingAmount();
        ActionBundle entry = getFlowState();
        refreshVoucher();
        CashierPayTask task = new CashierPayTask(view, cashier);
        task.setActivityContext(this.payInfo);
        task.setPayParams(presenter.getOrderInfo());
        task.setChannelList(channel);
        task.setAmount(amount);
        task.setPayCallback(presenter.getPayOptions());
        task.setPayConfig(entry);
        task.checkAndExecute();
    }

    /**
     * Same as payWithSdk, except the task also reports state changes to the given listener.
     */
    public void payWithSdkVoucher(PayChannel channel, IPolyPayInnerView view, Cashier cashier, PayStateListener stateListener) {
        long amount = getRemainingAmount();
        ActionBundle entry = getFlowState();
        refreshVoucher();
        CashierPayTask task = new CashierPayTask(view, cashier);
        task.setActivityContext(this.payInfo);
        task.setPayParams(presenter.getOrderInfo());
        task.setChannelList(channel);
        task.setAmount(amount);
        task.setStateListener(stateListener);
        task.setPayCallback(presenter.getPayOptions());
        task.setPayConfig(entry);
        task.checkAndExecute();
    }

    /**
     * Does nothing when the PaymentState holds no selected voucher.
     */
    public final void refreshVoucher() {
        OrderInfo selectedVoucher = getPaymentState().getSelectedVoucher();
        if (selectedVoucher != null) {
            ActionBundle entry = getFlowState();
            entry.mergeFrom(selectedVoucher.getActionInfo());
        }
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    /**
     * Creates and stores an empty ActionBundle on the presenter when it has none, so callers can
     * merge into the result without a null check.
     */
    public final ActionBundle getFlowState() {
        if (presenter.getPayInfo() == null) {
            presenter.setPayInfo(new ActionBundle());
        }
        return presenter.getPayInfo();
    }

    public long getRemainingAmount() {
        return getPaymentState().getRemainingPayable();
    }

    /**
     * Returns null when no balance is used; otherwise it carries balanceUsed in cents, with "1" as
     * the first argument.
     */
    public final ChannelInfo buildVoucherParam() {
        if (hasBalanceUsed()) {
            return new ChannelInfo("1", getPaymentState().getBalanceUsed());
        }
        return null;
    }

    public final boolean hasBalanceUsed() {
        return getPaymentState().getBalanceUsed() > 0;
    }

    public PayActionListener getListener() {
        if (listener == null) {
            createListener();
        }
        return listener;
    }

    /**
     * True when balance is enabled and at least one of balance, vouchers or pay methods is usable,
     * or when there is a positive pay amount but balance is disabled.
     */
    public boolean isPayable() {
        return getPaymentState().needsBalanceChoice() || getPaymentState().isCashOnly();
    }

    /**
     * Argument order matters: record amount becomes payAmount, order total becomes totalAmount,
     * record items become vouchers, the paying state becomes balanceOnly, the presence of order
     * info becomes balanceEnabled and record discounts become payMethods.
     */
    public final void initPaymentState() {
        paymentState = new PaymentState();
        paymentState.initialize(presenter.getPayRecord().getAmountCent(), presenter.getOrderInfo().getTotalPriceCent(),
                presenter.getPayRecord().getItems(), presenter.isPayingState(), presenter.hasOrderInfo(), presenter.getPayRecord().getDiscounts());
    }

    /**
     * The pay button calls onVoucherPay when the voucher covers the whole total and onBalancePay
     * when voucher plus balance covers it.
     */
    public interface PayActionListener {
        void onBalancePay();
        void onVoucherPay(OrderInfo orderInfo);
    }
}
