/*
 * A FrameLayout that holds the pay callback and the current notice dialog in package fields; it
 * adds only the two usual view constructors.
 */
package com.baidu.poly3.widget.digitalbank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.poly3.widget.PolyNoticeDialog;

/**
 * The digital wallet's verify step: the pay callback and the notice dialog its dialog listeners
 * use.
 */
public class DigitalWalletVerifyView extends FrameLayout {
    /** The pay's result: code 0 paid, 3 failed, with its message and the pay state. */
    public interface PayCallback {
        void onResult(int code, String msg, String payStatus);
    }

    PayCallback payCallback;
    PolyNoticeDialog noticeDialog;

    public DigitalWalletVerifyView(Context context) {
        super(context);
    }

    public DigitalWalletVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
