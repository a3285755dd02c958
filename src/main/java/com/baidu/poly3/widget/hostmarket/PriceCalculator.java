/*
 * Holds only a callback contract: one call asks for a price for a channel item and passes a
 * callback for the answer, and the other delivers a finished answer.
 */
package com.baidu.poly3.widget.hostmarket;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.PayChannelItem;

/** Prices the order again when the host's marketing or the channel changes. */
public class PriceCalculator {
    public interface Callback {
        /** diff: the item's own marketing applies besides the selected channel's. */
        void onPriceCalculate(boolean diff, PayChannelItem item, CalculatePriceCallBack callBack);

        void onPriceCalculated(CalculatePriceCallBack.Data data);
    }
}
