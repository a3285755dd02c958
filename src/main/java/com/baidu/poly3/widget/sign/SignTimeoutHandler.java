/*
 * Main-thread handler for the 5-second sign status timeout that querySignResult arms. If message 1
 * arrives before a server callback has set finished, it marks the round finished, tells the user
 * to check later, and ends with paySign 1 and result 1001.
 */
package com.baidu.poly3.widget.sign;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.poly3.widget.toast.ToastUtil;

class SignTimeoutHandler extends Handler {
    final ApplySignDialog owner;

    SignTimeoutHandler(ApplySignDialog owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (!owner.isFinished()) {
                // Any other message code is ignored.
                switch (msg.what) {
                    case 1:
                        // Set before finishing so that a server reply arriving later is ignored.
                        owner.setFinished(true);
                        ToastUtil.showSimple(owner.getContext(), "网络不给力，请稍后查看结果");
                        owner.finishWithResult(1, 1001,
                                " sign fail over time");
                        break;
                }
            }
        }
    }
}
