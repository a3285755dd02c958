package com.baidu.platformsdk.widget;

import app.res.ResourceIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the SDK's dialogs: the subclass builds its view in onInflateView, which runs once when
 * the dialog is first created; the window size is set in onScreenOrientationChanged after each show.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        this(context, ResourceIds.getStyleId(context, "bdp_dialog_style"));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public abstract View onInflateView(LayoutInflater inflater);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = onInflateView(LayoutInflater.from(context));
        if (view != null) {
            setContentView(view);
        }
    }

    public void onScreenOrientationChanged() {
    }

    @Override
    public void show() {
        super.show();
        onScreenOrientationChanged();
    }
}
