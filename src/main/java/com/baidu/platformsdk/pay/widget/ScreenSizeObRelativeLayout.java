package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the pay centre that watches its own size: a height that shrinks by more than a
 * quarter while the width stays means the soft keyboard opened; a new width/height ratio means the
 * screen turned.
 */
public class ScreenSizeObRelativeLayout extends RelativeLayout {

    public interface OnInputSoftModeListener {
        void onInputModeOpen(boolean open);
    }

    public interface OnScreenSizeChangeListener {
        void onScreenSizeChanged(boolean portrait);
    }

    private OnInputSoftModeListener inputSoftModeListener;
    private OnScreenSizeChangeListener screenSizeChangeListener;

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
    }

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputSoftModeListener(OnInputSoftModeListener listener) {
        this.inputSoftModeListener = listener;
    }

    public void setOnScreenSizeChangeListener(OnScreenSizeChangeListener listener) {
        this.screenSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0) {
            return;
        }
        if (w == oldw) {
            if (inputSoftModeListener != null && Math.abs(h - oldh) > oldh / 4) {
                inputSoftModeListener.onInputModeOpen(h < oldh);
            }
        } else if (screenSizeChangeListener != null && (w > h) != (oldw > oldh)) {
            screenSizeChangeListener.onScreenSizeChanged(h > w);
        }
    }
}
