/*
 * Holds the preset amounts, limits and exchange ratio for the custom-amount payment screen, and
 * hands them to the OtherAmountPage views it creates for each orientation. setAmounts and setRatio
 * must be called before the screen becomes visible. Becoming visible triggers load, which either
 * reports success or, when no amounts were given, shows a channel error tip and pops the
 * controller stack. Amounts picked or typed on the page come back through selectAmount or
 * notifyAmountChanged and are forwarded to the single AmountListener, if one is set.
 */
package pay.page;

import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.paycenter.ui.PayCenterController;
import app.pay.model.AmountUtil;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.res.ResourceIds;
import app.util2.ResourceUtil;

import android.os.Bundle;

import java.util.List;

public class OtherAmountController extends PayCenterController {

    public PayOrder ratio;
    public String[] labels;
    public List<Long> amountValues;
    public long minLimit;
    public long maxLimit;
    public AmountListener amountListener;

    public OtherAmountController(ControllerStack stack) {
        super(stack);
    }

    public void notifyAmountChanged(long amount) {
        if (amountListener != null) {
            amountListener.onAmountChanged(amount);
        }
    }

    public void setAmountListener(AmountListener amountListener) {
        this.amountListener = amountListener;
    }

    public void setRatio(PayOrder ratio) {
        this.ratio = ratio;
    }

    public void setAmounts(List<Long> amountValues, long minAmount, long maxAmount) {
        this.amountValues = amountValues;
        // labels are formatted once here and stay parallel to amountValues, so index i in the page
        // grid maps back to amountValues.get(i).
        labels = AmountUtil.formatAmounts(amountValues);
        this.minLimit = minAmount;
        // Only the maximum passes through AmountUtil.clampAmount; the minimum is stored as given.
        this.maxLimit = AmountUtil.clampAmount(maxAmount);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle bundle) {
        super.onVisibilityChanged(visible, bundle);
        if (visible) {
            load();
        }
    }

    /**
     * Typed float values are converted with AmountUtil.floatToCents before comparing, so the
     * limits, the presets and typed input are all compared in that converted unit.
     */
    public boolean isBelowMin(float amount) {
        return AmountUtil.floatToCents(amount) < minLimit;
    }

    public boolean isAboveMax(float amount) {
        return AmountUtil.floatToCents(amount) > maxLimit;
    }

    public long getAmountAt(int index) {
        if (amountValues == null) {
            return 0;
        }
        // An index outside the list makes List.get throw IndexOutOfBoundsException; only a missing
        // list yields 0.
        return amountValues.get(index);
    }


    @Override
    public ChildController createLandscapeChild(ControllerStack stack) {
        OtherAmountPage altPage = new OtherAmountPage(stack, this);
        altPage.setAltLayout(true);
        altPage.onLayoutChanged(ResourceIds.getLayout(getAppContext(), "bdp_paycenter_layout_paymode_name_other_land"));
        altPage.setLayoutId(ResourceIds.getLayout(getAppContext(), "bdp_paycenter_paycontent_card_other"));
        return altPage;
    }

    public void selectAmount(float amount) {
        notifyAmountChanged(AmountUtil.floatToCents(amount));
    }

    /**
     * Returns the first preset equal to the converted amount, or -1 when none matches or no
     * amounts are set.
     */
    public int indexOfAmount(float amount) {
        if (amountValues == null) {
            return -1;
        }
        for (int i = 0; i < amountValues.size(); i++) {
            if (AmountUtil.floatToCents(amount) == amountValues.get(i)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public ChildController createPortraitChild(ControllerStack stack) {
        OtherAmountPage portPage = new OtherAmountPage(stack, this);
        portPage.setAltLayout(false);
        portPage.onLayoutChanged(ResourceIds.getLayout(getAppContext(), "bdp_paycenter_layout_paymode_name_other"));
        portPage.setLayoutId(ResourceIds.getLayout(getAppContext(), "bdp_paycenter_paycontent_card_other"));
        return portPage;
    }

    
    public void onInput(String input) {
    }

    @Override
    public void load() {
        // Success is reported with a null argument; the data itself is already held in the fields
        // set earlier.
        if (amountValues != null) {
            onSuccess(null);
        } else {
            PayTips.showChannelErrorTip(getActivity());
            getStack().handleBackPress();
        }
    }

    public String[] getLabels() {
        return labels;
    }

    public String getExchangeRateText() {
        // Requires setRatio to have been called first. The resource format string receives the
        // coin ratio first and the product name second.
        return String.format(
                ResourceUtil.getStringByName(getAppContext(), "bdp_paycenter_exchange_ratio"),
                ratio.getCoinRatio(), ratio.getProductName());
    }

    public String getMinLimitText() {
        return AmountUtil.formatCents(minLimit);
    }

    public String getMaxLimitText() {
        return AmountUtil.formatCents(maxLimit);
    }
}
