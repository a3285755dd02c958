/*
 * Holds the cashier's amounts in cents and derives from them how much balance to use, what remains
 * to pay and which options to offer. initialize must run before the other methods. setUseBalance
 * and refresh recompute balanceUsed, which getRemainingPayable reads, so callers refresh after any
 * change to the amounts or the flag.
 */
package app.pay.cashier.view;

import app.pay.model.AmountUtil;
import app.pay.order2.OrderInfo;
import app.pay.order2.PayCallback;

import java.util.ArrayList;
import java.util.List;

public class PaymentState {

    public long payAmount;

    public long totalAmount;
    public long voucherAmount;
    public List<OrderInfo> vouchers = new ArrayList<>();
    public List<PayCallback> payMethods;

    public boolean forceBalance = false;
    public boolean voucherAvailable = false;
    public boolean useBalance = false;
    public long balanceUsed = 0;

    public boolean balanceOnly;
    public boolean balanceEnabled;

    public OrderInfo selectedVoucher;

    public PaymentState() {
    }

    /**
     * vouchers must be non-null, because isEmpty is called on it.
     */
    public void initialize(long payNum, long amount, List<OrderInfo> vouchers, boolean balanceOnly, boolean balanceEnabled, List<PayCallback> payMethods) {
        this.payAmount = payNum;
        this.totalAmount = amount;
        this.vouchers = vouchers;
        this.payMethods = payMethods;

        this.balanceOnly = balanceOnly;
        this.balanceEnabled = balanceEnabled;
        if (!balanceEnabled && payNum > 0) {
            setVoucherMode(100);
        }
        if (!this.vouchers.isEmpty()) {
            this.voucherAvailable = true;
        }
    }

    // Intentionally empty.
    public void setVoucherMode(int i) {
    }

    public void refresh() {
        setUseBalance(isUseBalance());
    }

    /**
     * Balance covers at most what the voucher leaves and at most payAmount. Example: total 5000,
     * voucher 1000 and payAmount 3000 give 3000, leaving 1000; payAmount 6000 gives 4000, leaving
     * nothing. Turning balance off, or a voucher of at least the total, gives 0.
     */
    public void setUseBalance(boolean b) {
        useBalance = b;
        if (useBalance && totalAmount > voucherAmount) {
            balanceUsed = Math.min(totalAmount - voucherAmount, payAmount);
        } else {
            balanceUsed = 0;
        }

    }

    /**
     * Clamped at zero, so a voucher larger than the total never yields a negative amount.
     */
    public long getRemainingPayable() {
        long remaining = totalAmount - voucherAmount - getBalanceUsed();
        return remaining > 0 ? remaining : 0;
    }

    /**
     * Negative when payAmount exceeds the total.
     */
    public long getPendingAmount() {
        return totalAmount - payAmount;
    }

    public long getBalanceUsed() {
        return balanceUsed;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public OrderInfo getSelectedVoucher() {
        return selectedVoucher;
    }

    public void setSelectedVoucher(OrderInfo voucher) {
        this.selectedVoucher = voucher;
        voucherAmount = selectedVoucher != null ? AmountUtil.toCents(selectedVoucher.getAmount()) : 0;
    }

    /**
     * Sets voucherAmount without touching selectedVoucher and returns the total minus the voucher,
     * or 0 when either is zero; 5000 and 1200 give 3800.
     */
    public long applyVoucher(OrderInfo voucher) {
        voucherAmount = AmountUtil.toCents(voucher.getAmount());
        return voucherAmount == 0 || totalAmount == 0 ? 0 : totalAmount - voucherAmount;
    }

    public List<OrderInfo> getVouchers() {
        return vouchers;
    }

    public boolean isCashOnly() {
        return hasPayable() && !balanceEnabled;
    }

    public boolean isUseBalance() {
        return useBalance;
    }

    public boolean isForceBalance() {
        return forceBalance;
    }

    /**
     * Balance is offered only when enabled, with a positive payAmount and not balance-only;
     * hasVouchers and hasPayMethods apply the enabled and balance-only gates and also need a
     * non-empty list.
     */
    public boolean canUseBalance() {
        return balanceEnabled && hasPayable() && !balanceOnly;
    }

    public boolean hasVouchers() {
        if (!balanceEnabled) return false;
        if (balanceOnly) return false;
        return vouchers != null && !vouchers.isEmpty();
    }

    public boolean hasPayMethods() {
        if (!balanceEnabled) return false;
        if (balanceOnly) return false;
        return payMethods != null && !payMethods.isEmpty();
    }

    public boolean isVoucherAvailable() {
        return voucherAvailable;
    }

    public boolean needsBalanceChoice() {
        return balanceEnabled && hasPaymentOption();
    }

    public final boolean hasPayable() {
        return payAmount > 0;
    }

    public final boolean hasPaymentOption() {
        return canUseBalance() || hasVouchers() || hasPayMethods();
    }
}
