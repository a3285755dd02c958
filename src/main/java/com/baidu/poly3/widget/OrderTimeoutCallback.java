/*
 * Timeout callback given to the stay dialog. It puts the PayResultView into its failure state with
 * a fixed message and code 30001, reaching the view through the CountDownFinishListener that
 * created it.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.core.countdown.TimeoutListener;

class OrderTimeoutCallback implements TimeoutListener {
    final CountDownFinishListener owner;

    OrderTimeoutCallback(CountDownFinishListener countDownFinishListener) {
        this.owner = countDownFinishListener;
    }

    @Override
    public void onTimeout() {
        this.owner.payResultView.showFailure("\u5f88\u62b1\u6b49\uff0c\u8ba2\u5355\u5df2\u8d85\u65f6\u81ea\u52a8\u53d6\u6d88\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355", 30001, "", "");
    }
}
