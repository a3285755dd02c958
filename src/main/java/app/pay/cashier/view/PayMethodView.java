/*
 * Renders the cashier's pay-method panel and keeps it in step with a PaymentState shared with the
 * PayController. The constructor inflates the layout and wires the views in initViews.
 * loadChannels then fills up to two channel slots from the presenter's display list, selects the
 * first and calls refreshAmount. Every change to the balance checkbox, the selected slot or the
 * voucher calls refreshAmount, which recomputes balance use, shows what remains and greys out the
 * channels when nothing remains. The pay button picks voucher, balance or channel pay from the
 * same shared amounts, and voucher and mode clicks are passed on to the caller's PageCallback.
 */
package app.pay.cashier.view;

import app.ui.controller.Controller;
import pay.cashier.flow.CashierPage;
import pay.cashier.flow.PayHomeFlow;
import app.pay.channel.PayCenterPresenter;
import app.pay.channel.PayIconResolver;
import app.pay.channel2.PayChannel;
import app.pay.model.AmountUtil;
import app.pay.order2.OrderInfo;
import app.res.ResourceIds;
import app.util2.ClickThrottle;
import app.util2.ResourceUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PayMethodView extends PayChannelView implements View.OnClickListener, CashierPage.PageCallback {
    /**
     * Set in initViews from the Controller's app context, so it is null before that; the
     * constructor's context serves only the superclass and layout inflation.
     */
    public Context context;
    // Recommended first payment method
    public PayChannel firstChannel;
    // The second payment channel
    public PayChannel secondChannel;
    // The currently selected payment channel, the default is the first
    public PayChannel currentChannel;
    public PayCenterPresenter channelData;
    public View voucherLayout;
    public TextView bankMoney, payMoney;
    public TextView goodsName;
    public Button payButton;
    public View firstModeView;
    public TextView firstModeText;
    public View secondModeView;
    public TextView secondModeText;
    public View moreModeView;
    public TextView moreModeText;
    public ImageView firstModeIcon;
    public ImageView secondModeIcon;
    public ImageView firstModeSelect;
    public ImageView secondModeSelect;
    public View firstModeBg;
    public View secondModeBg;
    public ImageView firstModeMark, secondModeMark;
    public TextView voucherReduce;
    // Optional payment channel
    public List<PayChannel> channels;

    public Controller cashierInfo;
    /**
     * Starts false, so the first refreshAmount with a non-zero remainder counts as a switch to
     * enabled and selects the first channel.
     */
    public boolean channelEnabled = false;
    public PayController controller;
    public CashierPage.PageCallback listener;
    public PayHomeFlow presenter;
    /**
     * Same object as the controller's PaymentState; whatever this view changes is what the
     * controller's pay methods read.
     */
    public PaymentState paymentState;
    public OrderInfo currentVoucher;
    public View beanLayout;
    public CheckBox beanCheck;
    public TextView beanContentText;

    public PayMethodView(Context context, Controller cashierInfo, PayHomeFlow presenter, CashierPage.PageCallback listener) {
        super(context);
        this.cashierInfo = cashierInfo;
        this.presenter = presenter;
        // The controller must be available from the presenter here, because paymentState is taken
        // from it before initViews uses it.
        this.controller = presenter.getVoucherPresenter();
        this.listener = listener;
        paymentState = controller.getPaymentState();
        // contentView is filled before initViews runs, so the base class getView never calls
        // initViews a second time.
        contentView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,
                "bdp_paycenter_view_fix_account_new"), null);
        initViews();
        loadChannels();
    }

    /**
     * Disabling greys the two slot icons through their _gray drawable variants and clears both
     * selections; enabling restores the normal icons. Only a change from disabled to enabled
     * reselects the first channel, so a user's choice survives repeated refreshes while enabled.
     * The more view follows the same clickability.
     */
    private void setPayChannelEnable(boolean enable) {
        if (enable) {
            if (firstChannel != null) {
                firstModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(firstChannel.getLabel())));
                firstModeText.setTextColor(Color.parseColor("#333333"));
            }
            if (secondChannel != null) {
                secondModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(secondChannel.getLabel())));
                secondModeText.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            if (firstChannel != null) {
                firstModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(firstChannel.getLabel()) + "_gray"));
                firstModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }
            if (secondChannel != null) {
                secondModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(secondChannel.getLabel()) + "_gray"));
                secondModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }
            deselectChannels();
        }
        if (channelEnabled != enable && enable) {
            selectFirstChannel();
        }
        channelEnabled = enable;

        firstModeView.setClickable(enable);
        secondModeView.setClickable(enable);
        moreModeView.setClickable(enable);
    }

    /**
     * Only the first and second slots are touched; the more view has no selection mark.
     */
    public final void deselectChannels() {
        firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
        firstModeBg.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_transparent"));
        secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
        secondModeBg.setBackgroundResource(ResourceIds.getDrawableId(context, "bdp_transparent"));
    }

    /**
     * Returns whichever channel setCurrentGroup stored last, including one that is neither of the
     * two loaded slots.
     */
    public PayChannel getmCurrentGroup() {
        return currentChannel;
    }

    /**
     * These three callbacks forward unchanged to the PageCallback passed to the constructor.
     */
    @Override
    public void onVoucherClick() {
        listener.onVoucherClick();
    }

    @Override
    public void onModeClick(PayChannel channel) {
        listener.onModeClick(channel);
    }

    @Override
    public void onVoucherSelected(OrderInfo orderInfo, PayChannel payType) {
        listener.onVoucherSelected(orderInfo, payType);
    }

    @Override
    public void initViews() {
        // The Controller's app context replaces the field before any resource lookup below uses
        // it.
        this.context = cashierInfo.getAppContext();
        goodsName = (TextView) contentView.findViewById(ResourceIds.getViewId(context,
                "bdp_paycenter_tv_goods_namenumber"));
        payMoney = (TextView) contentView.findViewById(ResourceIds.getViewId(context,
                "bdp_paycenter_tv_pay_money"));

        payButton = (Button) contentView.findViewById(ResourceIds.getViewId(context, "bdp_btn_pay"));
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example in cents: total 5000, voucher 1000 and balance used 3000 leave 1000,
                // which goes to the current channel; with balance 4000 nothing is left and balance
                // pay runs; a voucher of 5000 or more goes to voucher pay before balance is
                // considered.
                long amount = paymentState.totalAmount;
                long voucherAmount = paymentState.voucherAmount;
                long balance = paymentState.getBalanceUsed();

                if (voucherAmount >= amount) {
                    OrderInfo selectedVoucher = paymentState.getSelectedVoucher();
                    controller.getListener().onVoucherPay(selectedVoucher);
                    return;
                }
                long needAmount = amount - voucherAmount - balance;
                if (needAmount <= 0) {
                    controller.getListener().onBalancePay();
                    return;
                }
                // Only reached when an amount remains after voucher and balance.
                presenter.payByGroup(currentChannel);
            }
        });

        bankMoney = (TextView) contentView.findViewById(ResourceIds.getViewId(context, "bd_payment_bankmoney"));

        voucherLayout = contentView.findViewById(ResourceIds.getViewId(context, "bdp_voucher_layout"));
        voucherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onVoucherClick();
            }
        });

        firstModeView = contentView.findViewById(ResourceIds.getViewId(context, "bdp_paymod_first"));
        firstModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a slot also refreshes the amounts, so the balance line and channel
                // state match the new choice.
                selectFirstChannel();
                refreshAmount();
            }
        });
        secondModeView = contentView.findViewById(ResourceIds.getViewId(context, "bdp_paymod_second"));
        secondModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSecondChannel();
                refreshAmount();
            }
        });
        moreModeView = contentView.findViewById(ResourceIds.getViewId(context, "bdp_paymod_more"));
        moreModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current channel to the page callback instead of changing the selection
                // here.
                onModeClick(currentChannel);
            }
        });
        // Both slots use the same child ids, so each lookup goes through its slot view rather than
        // through contentView.
        firstModeText = firstModeView.findViewById(ResourceIds.getViewId(context, "bdp_tv_payment_text"));
        firstModeIcon = firstModeView.findViewById(ResourceIds.getViewId(context, "bdp_iv_payment_icon"));
        firstModeSelect = firstModeView.findViewById(ResourceIds.getViewId(context, "bdp_iv_paymod_icon_select"));
        firstModeBg = firstModeView.findViewById(ResourceIds.getViewId(context, "bdp_rl_paymod_bg"));
        firstModeMark = (ImageView) firstModeView.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_iv_payment_ic_mark"));

        secondModeText = secondModeView.findViewById(ResourceIds.getViewId(context, "bdp_tv_payment_text"));
        secondModeIcon = secondModeView.findViewById(ResourceIds.getViewId(context, "bdp_iv_payment_icon"));
        secondModeSelect = secondModeView.findViewById(ResourceIds.getViewId(context, "bdp_iv_paymod_icon_select"));
        secondModeBg = secondModeView.findViewById(ResourceIds.getViewId(context, "bdp_rl_paymod_bg"));
        secondModeMark = (ImageView) secondModeView.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_iv_payment_ic_mark"));

        // The more view reuses the slot layout but hides its selection mark and clears its
        // background.
        moreModeView.findViewById(ResourceIds.getViewId(context, "bdp_iv_paymod_icon_select")).setVisibility(View.INVISIBLE);
        moreModeView.findViewById(ResourceIds.getViewId(context, "bdp_rl_paymod_bg")).
                setBackgroundResource(ResourceIds.getColorId(context, "bdp_transparent"));
        moreModeText = (TextView) moreModeView.findViewById(ResourceIds.getViewId(context, "bdp_tv_payment_text"));
        moreModeText.setText(ResourceIds.getStringId(context, "bdp_paycenter_recommend_pay_other_mode_select"));
        LinearLayout linearlayout = (LinearLayout) contentView.findViewById(ResourceIds.getViewId(context, "bdp_pay_channel_layout"));
        voucherReduce = (TextView) contentView.findViewById(ResourceIds.getViewId(context, "bdp_voucher_reduce"));

        // balance deduction row, checked by default
        beanLayout = contentView.findViewById(ResourceIds.getViewId(getContext(), "bdp_baidu_bean_layout"));
        // Both the row and the checkbox route to onClick. setOnClickListener makes the checkbox
        // clickable, so it is made non-clickable again below and taps land on the row instead.
        beanLayout.setOnClickListener(this);
        beanCheck = (CheckBox) contentView.findViewById(ResourceIds.getViewId(getContext(), "bdp_baidu_bean_check"));
        beanCheck.setOnClickListener(this);
        beanCheck.setChecked(true);
        beanCheck.setClickable(false);
        // Keeps the state in line with the checked default before the first refreshAmount.
        paymentState.setUseBalance(true);

        beanContentText = (TextView) contentView.findViewById(ResourceIds.getViewId(getContext(), "bdp_baidu_bean_content"));
        contentView.findViewById(ResourceIds.getViewId(getContext(), "bdp_baidu_bean_dotted_line"));
    }

    @Override
    public void bindData() {

    }

    @Override
    public final void refreshAmount() {
        // Recomputes balanceUsed with the current flag, so the amounts shown reflect any voucher
        // or balance change made since the last call.
        paymentState.refresh();
        long remainingAmount = paymentState.getRemainingPayable();
        bankMoney.setText(AmountUtil.formatCents(remainingAmount));
        // A zero remainder means voucher and balance cover the order, so the channel slots are
        // greyed and made unclickable.
        setPayChannelEnable(remainingAmount != 0);

        // The balance line shows the balance used with two decimals, followed by the available
        // payAmount in its own format.
        String payNumber = AmountUtil.formatOptionalDecimals(paymentState.getPayAmount());
        String balanceUse = AmountUtil.formatTwoDecimals(paymentState.getBalanceUsed());
        beanContentText.setText("¥ " + balanceUse + " (" + payNumber + "可用)");
    }

    public final void loadChannels() {
        // The goods name and price lines are filled only when the presenter has order info.
        if (presenter.hasOrderInfo()) {
            goodsName.setText(presenter.getOrderName());
            String paycent = presenter.formatMoney();
            String amount = String.format(ResourceUtil.getStringByName(
                    context, "bdp_paycenter_order_list_recharge_money"), paycent);
            payMoney.setText(amount);
        }
        channelData = presenter.getModeSelector();
        channels = channelData.getDisplayList();
        // Only the first two channels get slots, and the more view appears only with three or
        // more. Example: two channels show both slots and hide more; one channel also hides the
        // second slot; an empty list hides all three.
        if (!channels.isEmpty()) {
            firstChannel = channels.get(0);
            if (firstChannel != null) {
                // A non-zero status shows a mark icon resolved for that channel.
                if (firstChannel.getStatus() != 0) {
                    firstModeMark.setImageResource(PayIconResolver.resolveMarkId(getContext(), firstChannel));
                    firstModeMark.setVisibility(View.VISIBLE);
                }
                firstModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(firstChannel.getLabel())));
                firstModeText.setText(firstChannel.getName());
            }
            if (channels.size() > 1) {
                secondChannel = channels.get(1);
                if (secondChannel != null) {
                    if (secondChannel.getStatus() != 0) {
                        secondModeMark.setImageResource(PayIconResolver.resolveMarkId(getContext(), secondChannel));
                        secondModeMark.setVisibility(View.VISIBLE);
                    }
                    secondModeIcon.setImageResource(ResourceIds.getDrawableId(context,
                            PayIconResolver.getIconName(secondChannel.getLabel())));
                    secondModeText.setText(secondChannel.getName());
                }
            } else {
                secondModeView.setVisibility(View.GONE);
            }
            if (channels.size() < 3) moreModeView.setVisibility(View.GONE);
        } else {
            firstModeView.setVisibility(View.GONE);
            secondModeView.setVisibility(View.GONE);
            moreModeView.setVisibility(View.GONE);
        }

        // This runs even when the list is empty; selectFirstChannel then does nothing because
        // firstChannel is null in that case.
        selectFirstChannel();
        refreshAmount();
    }

    public final void selectFirstChannel() {
        if (firstChannel == null) return;
        setCurrentGroup(firstChannel);
        firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_selected"));
        secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
    }

    public final void selectSecondChannel() {
        // Reached from the second slot's click; that slot is hidden when the list has fewer than
        // two channels, so secondChannel has been assigned whenever it can be clicked.
        setCurrentGroup(secondChannel);
        firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
        secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_selected"));
    }

    @Override
    public void onClick(View v) {
        // The rest of the handler runs only when isClickAllowed() returns true.
        if (!ClickThrottle.isClickAllowed()) return;
        // Toggling by hand keeps the checkbox and the balance flag matched, then refreshAmount
        // recomputes the amounts with the new flag.
        if (v == beanLayout || v == beanCheck) {
            beanCheck.toggle();
            if (beanCheck.isChecked()) {
                paymentState.setUseBalance(true);
            } else {
                paymentState.setUseBalance(false);
            }
            refreshAmount();
        }
    }

    @Override
    public void setCurrentGroup(PayChannel item) {
        // Matching is by label, and firstChannel must be set because its label is read first. A
        // channel that matches neither slot replaces the first slot's content and becomes selected
        // there, while the second slot is unselected and its background cleared.
        if (firstChannel.getLabel().equals(item.getLabel())) {
            firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_selected"));
            secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
        } else if (secondChannel.getLabel().equals(item.getLabel())) {
            firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
            secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_selected"));
        } else {
            firstChannel = item;
            if (item.getStatus() != 0) {
                firstModeMark.setImageResource(PayIconResolver.resolveMarkId(getContext(), item));
                firstModeMark.setVisibility(View.VISIBLE);
            }
            firstModeIcon.setImageResource(ResourceIds.getDrawableId(context, PayIconResolver.getIconName(item.getLabel())));
            firstModeText.setText(item.getName());
            firstModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_selected"));
            secondModeSelect.setImageResource(ResourceIds.getDrawableId(context, "bd_pay_mode_unselect"));
            secondModeBg.setBackgroundResource(ResourceIds.getColorId(context, "bdp_transparent"));
        }
        // Stored in every branch, so the pay button acts on this item.
        currentChannel = item;
    }

    @Override
    public void setCurrentVoucher(OrderInfo orderInfo) {
        // A null voucher shows the no-voucher text and mode 0; otherwise the reduce line shows the
        // voucher amount with two decimals, with mode 1 for the coin voucher type and 2 for any
        // other.
        currentVoucher = orderInfo;
        if (currentVoucher != null) {
            voucherReduce.setText(String.format(ResourceUtil.getStringByName(context,
                    "bdp_paycenter_pay_voucher_reduce"), String.format("%.2f", currentVoucher.getAmount())));
            if (currentVoucher.getPayType() == OrderInfo.VoucherType.Baidu_coin_Voucher) {
                paymentState.setVoucherMode(1);
            } else {
                paymentState.setVoucherMode(2);
            }
        } else {
            voucherReduce.setText(ResourceUtil.getStringByName(context, "bdp_paycente_voucher_no_use"));
            paymentState.setVoucherMode(0);
        }
        if (presenter != null && presenter.getOrderInfo() != null && "true".equals(presenter.getOrderInfo().baiduGoodsFlag)) {//全局维度隐藏优惠券
            voucherLayout.setVisibility(GONE);
        }
        // With no voucher items, the reduce line gets a fixed text that replaces the one set
        // above; the balance row is shown only when the record's amount is positive.
        if (presenter != null && presenter.getPayRecord() != null) {
            List<OrderInfo> vouchers = presenter.getPayRecord().getItems();
            if (vouchers == null || vouchers.isEmpty()) {
                voucherReduce.setText("无可用");
                voucherReduce.setTextColor(ResourceIds.getColorId(getContext(), "bd_color_999999"));
            }
            if (presenter.getPayRecord().getAmountCent() <= 0) {
                beanLayout.setVisibility(GONE);
            } else {
                beanLayout.setVisibility(VISIBLE);
            }
        }
        // Ends with a refresh so the amounts and channel state reflect the new voucher state.
        refreshAmount();
    }
}
