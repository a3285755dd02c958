package com.baidu.platformsdk.widget;

import app.res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Tells the player that the game must close, with one button whose listener does the closing;
 * back and outside taps don't dismiss it.
 */
public class AppForceCloseDialog extends BaseDialog {

    public TextView buttonA;
    public View.OnClickListener listenerA;

    public AppForceCloseDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public AppForceCloseDialog setButtonA(View.OnClickListener listener) {
        this.listenerA = listener;
        if (buttonA != null) {
            buttonA.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_dialog_force_close"), null);
        buttonA = v.findViewById(ResourceIds.getViewId(context, "btnA"));
        buttonA.setOnClickListener(listenerA);
        return v;
    }
}
