/*
 * Holds the data for the exchange amount screen and creates its orientation-specific views.
 * setAmounts, setExchangeRatio and setPayCallback need to be called before the page becomes
 * visible. load checks moneyUnits, and the views read the amounts, the ratio text and the coin
 * text. Becoming visible calls load, which either reports success or shows a channel error and
 * pops back. The view reports the chosen amount through notifyPayMoney, which forwards it to the
 * callback if one is set.
 */
package app.pay.exchange;

import app.res.ResourceIds;

import android.os.Bundle;

import app.paycenter.ui.PayCenterController;
import app.pay.model.AmountUtil;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;
import pay.page.AmountListener;

import java.util.List;

/**
 * <p>Controller for choosing an exchange amount.</p>
 */
public class ExchangeCoinPage extends PayCenterController {
    private long coinAmount;
    private List<Long> amounts;
    private PayOrder exchangeRatio;
    private String[] moneyUnits;
    private AmountListener payCallback;

    public ExchangeCoinPage(ControllerStack controllerStack) {
        super(controllerStack);
    }

    /**
     * With no callback set, the chosen amount is dropped without any notice.
     */
    public void notifyPayMoney(long amount) {
        if (payCallback != null) {
            payCallback.onAmountChanged(amount);
        }
    }


    public void setPayCallback(AmountListener payCallback) {
        this.payCallback = payCallback;
    }

    public void setExchangeRatio(PayOrder exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    /**
     * The units are formatted from the same list, so index i in moneyUnits and amounts refers to
     * the same amount. coinAmount is derived from max through clampAmount.
     */
    public void setAmounts(List<Long> amounts, long min, long max) {
        this.amounts = amounts;
        this.moneyUnits = AmountUtil.formatAmounts(amounts);
        this.coinAmount = AmountUtil.clampAmount(max);
    }

    @Override
    public ChildController createLandscapeChild(ControllerStack controllerStack) {
        // Both orientations use the same content layout. They differ only in the
        // alternative-layout flag and the layout passed to onLayoutChanged.
        ExchangeCoinView first = new ExchangeCoinView(controllerStack, this);
        first.setAltLayout(true);
        first.onLayoutChanged(
                ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_name_other_land"));
        first.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
        return first;
    }

    @Override
    public ChildController createPortraitChild(ControllerStack controllerStack) {
        ExchangeCoinView second = new ExchangeCoinView(controllerStack, this);
        second.setAltLayout(false);
        second.onLayoutChanged(
                ResourceIds.getLayoutId(context, "bdp_paycenter_layout_paymode_name_other"));
        second.setLayoutId(ResourceIds.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
        return second;
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle data) {
        // super runs first so the base visibility handling completes before load.
        super.onVisibilityChanged(visible, data);
        if (visible) {
            load();
        }
    }

    @Override
    public void load() {
        // moneyUnits stays null until setAmounts runs, so an unconfigured page shows the channel
        // error and leaves through handleBackPress instead of rendering.
        if (moneyUnits != null) {
            onSuccess(null);
        } else {
            PayTips.showChannelErrorTip(getActivity());
            getStack().handleBackPress();
        }
    }

    public String[] getMoneyUnits() {
        return moneyUnits;
    }

    /**
     * idx is the grid's selected index. Without amounts, 0 is returned; otherwise an out-of-range
     * idx makes List.get throw.
     */
    public long getAmount(int idx) {
        return amounts == null ? 0L : amounts.get(idx);
    }

    /**
     * setExchangeRatio must have run before this. The ratio template is formatted with the coin
     * ratio and the product name.
     */
    public String getExchangeText() {
        return String.format(ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_exchange_ratio"),
                exchangeRatio.getCoinRatio(), exchangeRatio.getProductName());
    }

    public String getCoinText() {
        return AmountUtil.formatCents(coinAmount);
    }
}
