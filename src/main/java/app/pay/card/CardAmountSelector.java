/*
 * Drives a payment page where the user picks a card item and one of its face amounts. bindSource
 * stores the pay order and the channel's items, then rebuildItems keeps the items and amounts that
 * meet minAmount in two lists that share the same index. Because rebuildItems reads minAmount,
 * setMinAmount must come before bindSource. Each time the page becomes visible, load either hands
 * over to onSuccess or shows an error and goes back. The CardPayView children read their text and
 * amounts through the index-based getters. A choice goes to the CardSelectionListener at once, or,
 * when locked, only after a confirmation dialog.
 */
package app.pay.card;

import app.pay.channel2.PayChannel;
import app.pay.channel2.PayItem;
import app.pay.model.AmountUtil;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.paycenter.ui.ExtendPayDialog;
import app.paycenter.ui.PayCenterController;
import app.res.ResourceIds;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
* Selects cards / card amounts
*/
public class CardAmountSelector extends PayCenterController {
    public PayOrder exchangeInfo;
    public List<PayItem<?>> sourceItems;
    /**
     * Items from sourceItems that passed the filter in rebuildItems, in source order; every
     * index-based getter indexes into this list.
     */
    public List<PayItem<?>> cardItems;
    /**
     * Entry i holds the amounts of cardItems entry i that are at least minAmount, so it must stay
     * the same length as cardItems.
     */
    public List<List<Long>> cardAmounts;
    /**
    * 可用的最低充值面额
    */
    public long minAmount;
    public CardSelectionListener listener;
    /**
     * When true, the hint and tip text changes, findDefaultIndex picks the first amount, and a
     * selection must be confirmed in a dialog before the listener hears of it.
     */
    public boolean locked = false;
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    public boolean isLocked() {
        return this.locked;
    }
    public void setListener(CardSelectionListener listener) {
        this.listener = listener;
    }
    /**
    * 设置面额
    *
    * @param minAmount 面额 单位分
    */
    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }
    public CardAmountSelector(ControllerStack stack) {
        super(stack);
    }
    /**
     * minAmount is read during rebuildItems, so changing it afterwards does not refilter until
     * rebuildItems runs again.
     */
    public void bindSource(PayChannel channel, PayOrder info) {
        this.exchangeInfo = info;
        sourceItems = channel.getItems();
        rebuildItems();
    }
    @Override
    public ChildController createLandscapeChild(ControllerStack stack) {
        // Both orientations use the same content layout and differ only in the outer layout and
        // the alt-layout flag.
        CardPayView rv = new CardPayView(stack, this);
        rv.setAltLayout(true);
        rv.onLayoutChanged(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard_land"));
        rv.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
        return rv;
    }
    @Override
    public ChildController createPortraitChild(ControllerStack stack) {
        CardPayView rv = new CardPayView(stack, this);
        rv.setAltLayout(false);
        rv.onLayoutChanged(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard"));
        rv.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
        return rv;
    }
    @Override
    public void onVisibilityChanged(boolean visible, Bundle savedState) {
        super.onVisibilityChanged(visible, savedState);
        // load runs on every show, not only the first, so a page with no data backs out whenever
        // it reappears.
        if (visible) {
            load();
        }
    }
    public String[] formatAmounts(int index) {
        return AmountUtil.formatAmounts(cardAmounts.get(index));
    }

    public String getCardName(int index) {
        PayItem<?> item = getItem(index);
        return item.getHint();
    }
    /**
     * Unchecked cast: each stored item is assumed to hold a CardPayInfo, and a different value
     * type fails only when the value is used as one.
     */
    public final PayItem<CardPayInfo> getItem(int index) {
        return (PayItem<CardPayInfo>)cardItems.get(index);
    }
    /**
     * Both strings are built on every call, so exchangeInfo must be set even when locked; locked
     * shows the minimum amount, otherwise the coin ratio and product name.
     */
    public String getAmountHint(int index) {
        String amountPrompt = String.format(
            ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_pay_money_unit"),
            AmountUtil.formatCents(minAmount)
        );
        String ratioPrompt = String.format(
            ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_exchange_ratio"),
            exchangeInfo.getCoinRatio(), exchangeInfo.getProductName());

        if (isLocked()) {
            return amountPrompt;
        }
        else {
            return ratioPrompt;
        }
    }
    public String getSelectionTips(int index) {
        String itemPrompt = ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_current_consume_pay");
        String moneyPrompt = String.format(
            ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_pay_select_card_amount_tips"),
            getCardName(index));

        if (isLocked()) {
            return itemPrompt;
        }
        else {
            return moneyPrompt;
        }
    }
    public List<Integer> getCardDiscounts(int index) {
        CardPayInfo data = getItem(index).getValue();
        return data.getCardNumberLimits();
    }
    /**
     * The argument is used as an index into cardItems, like the index of the other getters.
     */
    public List<Integer> getCardBonuses(int amount) {
        CardPayInfo data = getItem(amount).getValue();
        return data.getCardPwdLimits();
    }
    public String getCardLabel(int index) {
        PayItem<?> item = getItem(index);
        return item.getExtra();
    }
    // Picks the amount closest to 5000; the first one when locked.
    public int findDefaultIndex(int index) {
        long[] amounts;
        amounts = toLongArray(cardAmounts.get(index));
        int lastIndex = 0;
        for (int i = 0; i < amounts.length; i++) {
            if (isLocked()) {
                return 0;
            }
            // Worked example with amounts [3000, 6000]: at i=1 the distance above is 1000 and
            // below is 2000, so index 1 is returned; with [4000, 6000] both are 1000 and the tie
            // also goes to the higher index. The scan stops at the first amount above 5000, so the
            // result is the nearest only for an ascending list.
            if (amounts[i] == 5000) {
                return i;
            } else if (amounts[i] > 5000) {
                long left = amounts[i] - 5000;
                if (i > 0) {
                    lastIndex = i - 1;
                    return left > 5000 - amounts[lastIndex] ? lastIndex : i;
                }
                else {
                    return 0;
                }
            }
        }
        // Reached when every amount is below 5000, which picks the last one; an empty list gives
        // -1, even when locked, because the loop never runs.
        return amounts.length - 1;
    }
    /**
     * An out-of-range value maps to 0 in getAmount, so it passes only when minAmount is zero or
     * less.
     */
    public boolean isAffordable(int index, int value) {
        return getAmount(index, value) >= minAmount;
    }
    public void notifySelection(int item, int value, String hint, String rate) {
        // Locked selections go through showCardAmount, whose OK button calls notifyListener;
        // otherwise the listener is called directly.
        if (isLocked()) {
            showCardAmount(item, value, hint, rate);
        }
        else {
            notifyListener(item, value, hint, rate);
        }
    }
    @Override
    public void load() {
        if (hasData()) {
            // A null result is passed, since the data is already held in the fields.
            onSuccess(null);
        }
        else {
            PayTips.showChannelErrorTip(getActivity());
            getStack().handleBackPress();
        }
    }
    /**
     * Returns 0 for a null list or a value past its end; a negative value or an out-of-range item
     * index still throws.
     */
    public final long getAmount(int item, int value) {
        List<Long> amounts = cardAmounts.get(item);
        if (amounts != null && value < amounts.size()) {
            return amounts.get(value);
        }
        else {
            return 0;
        }
    }
    /**
     * cardItems is replaced before the null check, so with no source it ends as an empty list and
     * hasData is then false.
     */
    public final void rebuildItems() {
        cardItems = new ArrayList<>();
        if (sourceItems == null) {
            return;
        }
        for (int i = 0; i < sourceItems.size(); i++) {
            // Items are kept by comparing getEndTime against minAmount, in source order.
            if (sourceItems.get(i).getEndTime() >= minAmount) {
                cardItems.add(sourceItems.get(i));
            }
        }

        cardAmounts = new ArrayList<>();
        for (int i = 0; i < cardItems.size(); i++) {
            try {
                cardAmounts.add(filterAmounts(i));
            }
            catch (Exception ex) {
                cardAmounts.add(new ArrayList<Long>());
                ex.printStackTrace();
            }
        }
    }
    public final void notifyListener(int index, int value, String hint, String rate) {
        if (listener != null) {
            PayItem<CardPayInfo> selectedItem = getItem(index);
            listener.onCardSelected(selectedItem, getAmount(index, value), hint, rate);
        }
    }
    public final boolean hasData() {
        return cardItems != null && !cardItems.isEmpty() && exchangeInfo != null;
    }
    public final List<Long> filterAmounts(int index) {
        // Amounts keep their source order; only those below minAmount are dropped.
        List<Long> NewAmounts = new ArrayList<>();
        List<Long> s = getItem(index).getValue().getAmounts();
        for (int i = 0 ; i < s.size(); i++) {
            if (s.get(i) >= minAmount) {
                NewAmounts.add(s.get(i));
            }
        }
        return NewAmounts;
    }
    public final long[] toLongArray(List<Long> amounts) {
        if (amounts == null) {
            return new long[0];
        }

        long[] longs = new long[amounts.size()];
        for (int i = 0 ; i < amounts.size(); i++) {
            longs[i] = amounts.get(i);
        }
        return longs;
    }
    public final void showCardAmount(final int item, final int value, final String hint, final String rate) {
        long amount = getAmount(item, value);
        View.OnClickListener ok_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                notifyListener(item, value, hint, rate);
            }
        };
        View.OnClickListener back_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };

        // With amount 10000 and minAmount 6000, the extend dialog shows 10000, 6000 and the
        // difference 4000; below the minimum, the close dialog repeats the amount itself as its
        // third value.
        if (amount >= minAmount) {
            String nMinAmount = AmountUtil.formatCents(amount - minAmount);
            showExtendDialog(ExtendPayDialog.CardType.MobileCard,
                             AmountUtil.formatCents(amount), AmountUtil.formatCents(minAmount),
                             nMinAmount,
                             null, ok_listener, back_listener);
        }
        else {
            String nMinAmount = AmountUtil.formatCents(amount);
            showCloseDialog(ExtendPayDialog.CardType.MobileCard,
                            AmountUtil.formatCents(amount), AmountUtil.formatCents(minAmount),
                            nMinAmount,
                            null, ok_listener, back_listener);
        }
    }
}
