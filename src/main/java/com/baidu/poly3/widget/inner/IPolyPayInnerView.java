/*
 * The contract between the pay panel and the inner cashier: loading, reading the pay parameters,
 * and release through onDestroy.
 */
package com.baidu.poly3.widget.inner;

import android.os.Bundle;

import com.baidu.poly3.util.param.PolyParam;

/** The inner cashier view as the pay panel drives it. */
public interface IPolyPayInnerView {
    /** Loads the channel list for the caller's params; result gets respType 1 on success. */
    void startLoad(PolyParam param, PolyPayInnerViewLoadResult result);

    /** The params of the pay: the caller's, the chosen channel and the calculated price. */
    Bundle getInlinePayParams();

    void onDestroy();
}
