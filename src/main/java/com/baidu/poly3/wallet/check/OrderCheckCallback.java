/*
 * The two outcomes of an order state query: paid, or not paid with text.
 */
package com.baidu.poly3.wallet.check;

public interface OrderCheckCallback {
    void onSuccess();

    void onFail(String queryOrderString);
}
