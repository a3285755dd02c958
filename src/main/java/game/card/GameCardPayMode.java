/*
 * Backs a game card payment page. load(channel, rateInfo) keeps the channel items whose amount
 * times end time reaches threshold, together with a parallel list of each item's denominations
 * that reach it. The portrait and landscape child views read titles, amounts, rates and tips from
 * these lists by item index. Becoming visible calls load(), which either reports success or shows
 * a channel error and goes back. A pay click notifies the listener at once, or, in fixed mode,
 * first shows a confirmation dialog comparing the rated card value with threshold.
 */
package game.card;

import android.os.Bundle;
import android.view.View;
import app.pay.channel2.PayChannel;
import app.pay.channel2.PayItem;
import app.pay.model.AmountUtil;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.paycenter.ui.PayCenterController;
import app.paycenter.ui.ExtendPayDialog.CardType;
import app.res.ResourceIds;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：游戏充值卡支付方式
 */
public class GameCardPayMode extends PayCenterController {
    /**
     * Same order and size as visibleItems: entry i holds the kept denominations of visible item i.
     */
    public List<List<Long>> coinLists;
    public List<PayItem<?>> allItems;
    public List<PayItem<?>> visibleItems;
    public PayOrder rateInfo;
    public CardPayCallback listener;
    /**
     * Read by filterItems, so set it before load(channel, rateInfo). Changing it later does not
     * refilter the lists.
     */
    public long threshold;
    public boolean fixedMode;

    //region logic
    public GameCardPayMode(ControllerStack stack) {
        super(stack);
    }

    /**
     * Returns 0 for a null list or a subIndex past its end; index itself must be valid for
     * coinLists.
     */
    public final long getCoinValue(int index, int subIndex) {
        List<Long> numbers = coinLists.get(index);
        if (numbers == null || subIndex >= numbers.size()) {
            return 0;
        }
        return numbers.get(subIndex);
    }

    /**
     * Keeps each denomination whose product with the item's amount is at least threshold, in the
     * original order. E.g. with amount 0.5 and threshold 1000, 2000 is kept and 1000 is dropped.
     */
    public final List<Long> getValidCoins(PayItem<?> item) {
        List<Long> coinList = new ArrayList<>();
        CardPayInfo data = (CardPayInfo) item.getValue();
        List<Long> coins = data.getDenominations();
        for (int j = 0; j < coins.size(); j++) {
            if (coins.get(j) * data.getAmount() >= threshold) {
                coinList.add(coins.get(j));
            }
        }
        return coinList;
    }

    /**
     * Does nothing without a listener. Otherwise it passes on the visible item, the chosen
     * denomination (0 when out of range) and the entered number and pass.
     */
    public final void notifyClick(int index, int subIndex, String number, String pass) {
        if (listener != null) {
            long coinValue = getCoinValue(index, subIndex);
            listener.onCardPay(getItem(index), coinValue, number, pass);
        }
    }
    //endregion

    //region GameCardPayMode
    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    //region API
    public void load(PayChannel channel, PayOrder rateInfo) {
        this.rateInfo = rateInfo;
        this.allItems = channel.getItems();
        filterItems();
    }
    //endregion

    public void setListener(CardPayCallback listener) {
        this.listener = listener;
    }
    //endregion

    //region PageController
    @Override
    public void onVisibilityChanged(boolean visibility, Bundle bundle) {
        super.onVisibilityChanged(visibility, bundle);
        if (visibility) {
            load();
        }
    }
    //endregion

    //region CardPayMode
    public final long[] toLongArray(List<Long> list) {
        if (list == null) {
            return new long[0];
        }
        long[] values = new long[list.size()];
        for (int j = 0; j < list.size(); j++) {
            values[j] = list.get(j);
        }
        return values;
    }

    /**
     * Fixed mode confirms through showCardItem before notifying; otherwise the listener is
     * notified at once.
     */
    public void onPayClick(final int index, final int subIndex,
                           final String number, final String pass) {
        if (isFixedMode()) {
            showCardItem(index, subIndex, number, pass);
        } else {
            notifyClick(index, subIndex, number, pass);
        }
    }

    public void setFixedMode(boolean fixed) {
        fixedMode = fixed;
    }

    /**
     * Compares the raw denomination with threshold, without applying the item rate.
     */
    public boolean isEnough(int index, int subIndex) {
        return getCoinValue(index, subIndex) >= threshold;
    }

    @Override
    public ChildController createLandscapeChild(ControllerStack stack) {
        CardPayView controller = new CardPayView(stack, this);
        controller.setAltLayout(true);
        controller.onLayoutChanged(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card_land"));
        controller.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_game"));
        return controller;
    }

    /**
     * The rated value is truncated to a long before the comparison. E.g. coin 10000, rate 0.8,
     * threshold 5000: 8000 >= 5000, so the extend dialog shows a remainder of 3000, while with
     * threshold 9000 the close dialog shows 8000. In both dialogs OK dismisses and notifies, and
     * cancel only dismisses.
     */
    public final void showCardItem(final int index, final int subIndex,
                                   final String number, final String pass) {
        long coinValue = getCoinValue(index, subIndex);
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                notifyClick(index, subIndex, number, pass);
            }
        };
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        if ((long) (coinValue * getRate(index)) >= threshold) {
            String money = AmountUtil.formatCents((long) (coinValue * getRate(index)) - threshold);
            showExtendDialog(CardType.GameCard,
                    AmountUtil.formatCents(coinValue),
                    AmountUtil.formatCents(threshold),
                    money, getExchangeTips(index),
                    ok, cancel);
        } else {
            showCloseDialog(CardType.GameCard,
                    AmountUtil.formatCents(coinValue),
                    AmountUtil.formatCents(threshold),
                    AmountUtil.formatCents((long) (coinValue * getRate(index))),
                    getExchangeTips(index), ok, cancel);
        }
    }

    public String[] getCardTexts(int index) {
        return AmountUtil.formatAmounts(coinLists.get(index));
    }

    @Override
    public ChildController createPortraitChild(ControllerStack stack) {
        CardPayView controller = new CardPayView(stack, this);
        controller.setAltLayout(false);
        controller.onLayoutChanged(ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_game_card"));
        controller.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_game"));
        return controller;
    }

    public String getItemTitle(int index) {
        return getItem(index).getHint();
    }

    /**
     * Both texts are built before the mode picks one, so rateInfo must be set even in fixed mode.
     */
    public String getPayMoneyText(int index) {
        String fixed = String.format(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_pay_money_unit"),
                AmountUtil.formatCents(threshold));
        String rate = String.format(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_exchange_ratio"),
                rateInfo.getCoinRatio(),
                rateInfo.getProductName());
        return isFixedMode() ? fixed : rate;
    }

    public String getPayTipText(int index) {
        String fixed = ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_current_consume_pay");
        String rate = String.format(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_pay_select_card_amount_tips"),
                getItemTitle(index));
        return isFixedMode() ? fixed : rate;
    }

    /**
     * Unchecked cast that relies on visibleItems holding CardPayInfo values, as filterItems
     * already casts them.
     */
    public final PayItem<CardPayInfo> getItem(int index) {
        return (PayItem<CardPayInfo>) visibleItems.get(index);
    }

    /**
     * In fixed mode a non-empty list returns 0, and an empty list returns -1. Otherwise the first
     * entry equal to 5000 wins. At the first entry above 5000, the nearer of it and its
     * predecessor wins, with ties going to the larger. E.g. [1000, 3000, 10000]: 10000 is 5000
     * away and 3000 is 2000 away, so the result is 1. If no entry reaches 5000, the last index is
     * returned.
     */
    public int getDefaultIndex(int index) {
        long[] coins = toLongArray(coinLists.get(index));
        for (int j = 0; j < coins.length; j++) {
            if (isFixedMode()) {
                return 0;
            }
            if (coins[j] == 5000) {
                return j;
            } else if (coins[j] > 5000) {
                long p1 = coins[j] - 5000;
                if (j > 0) {
                    return p1 > 5000 - coins[j - 1] ? (j - 1) : j;
                } else {
                    return 0;
                }
            }
        }
        return coins.length - 1;
    }

    /**
     * Multiplies the complement of the rate and the rate itself by 100, truncates each with
     * intValue, and passes them to the tip format as percent strings.
     */
    public final String getExchangeTips(int index) {
        double rate = getRate(index);
        int p1 = AmountUtil.multiplyAmounts(AmountUtil.subtractAmounts(1.0, rate).doubleValue(), 100.0).intValue();
        int p2 = AmountUtil.multiplyAmounts(rate, 100.0).intValue();
        return String.format(ResourceUtil.getStringByName(getAppContext(),
                "bdp_paycenter_tip_pay_dialog_exchange_tips"), p1 + "%", p2 + "%");
    }

    public List<Integer> getCoinAmounts(int index) {
        return getItem(index).getValue().getCardNumberLimits();
    }

    public List<Integer> getCoinValues(int index) {
        return getItem(index).getValue().getCardPwdLimits();
    }

    public final double getRate(int index) {
        return getItem(index).getValue().getAmount();
    }

    public String getCoinName(int index) {
        return getItem(index).getExtra();
    }

    /**
     * Reached when the page becomes visible. Without kept items or rateInfo it shows a channel
     * error tip and pops the stack.
     */
    @Override
    public void load() {
        if (hasData()) {
            onSuccess(null);
        } else {
            PayTips.showChannelErrorTip(getActivity());
            getStack().handleBackPress();
        }
    }

    /**
     * visibleItems is reset even when allItems is null, so hasData is then false.
     * coinLists is rebuilt only when there are items.
     */
    public final void filterItems() {
        visibleItems = new ArrayList<PayItem<?>>();
        if (allItems == null) {
            return;
        }
        coinLists = new ArrayList<List<Long>>();
        // An item is kept when its amount times its end time reaches threshold, and its
        // denominations are added at the same position so both lists stay aligned. E.g. amount 1
        // and end time 500 with threshold 1000 drops the item.
        for (PayItem<?> item : allItems) {
            CardPayInfo data = ((CardPayInfo) item.getValue());
            if (data.getAmount() * item.getEndTime() >= threshold) {
                visibleItems.add(item);
                coinLists.add(getValidCoins(item));
            }
        }
    }

    public int getVisibleCount() {
        return visibleItems.size();
    }

    public boolean isFixedMode() {
        return fixedMode;
    }

    /**
     * An empty visibleItems list does not count as data.
     */
    public final boolean hasData() {
        return visibleItems != null && !visibleItems.isEmpty() && rateInfo != null;
    }
    //endregion
}
