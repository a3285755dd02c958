/*
 * Implemented by the host of RightInfoView, which asks it to apply or drop a selection; the view
 * then reports success or failure back through it.
 */
package com.baidu.poly3.widget.duvip;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;

public interface DuVipSelectionListener {
    void requestSelect(boolean select, CalculatePriceCallBack callBack);

    void onSelectSuccess();

    void onSelectFailed(int statusCode, String message);
}
