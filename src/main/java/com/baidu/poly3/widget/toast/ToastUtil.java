/*
 * Shows the cashier's toasts: showSimple passes a short message to the platform Toast, while
 * showToast inflates a loading view, adds it to a given container and returns a handle for
 * dismissing it. show and showLoading are the same call under other names, and dismiss removes a
 * handle if it is not null.
 */
package com.baidu.poly3.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.poly3.R;

/**
 * The cashier's toasts: a plain message, and a loading toast laid over a container (a duration of
 * -1 keeps it until dismissed).
 */
public class ToastUtil {
    public static void showSimple(Context context, String msg) {
        // Nothing shows for a null context or a null or empty message.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the container cannot hold children, so callers must check the handle
     * before using it; ToastUtil.dismiss already accepts that null.
     */
    public static LoadingToast showToast(View container, ViewGroup.LayoutParams params, String msg, long duration) {
        if (!(container instanceof ViewGroup)) {
            return null;
        }
        // Inflated with no parent, so the layout params passed in are the ones applied when the
        // view is added below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_toast_loading, null);
        TextView text = view.findViewById(R.id.toast_text_view);
        if (text != null) {
            text.setText(TextUtils.isEmpty(msg) ? "" : msg);
            // An empty message hides the text, leaving only the spinner.
            text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        }
        ((ViewGroup) container).addView(view, params);
        final LoadingToast toast = new LoadingToast(view);
        // Only a positive duration schedules removal: 2000 removes the view about two seconds
        // later, while 0 or -1 keeps it until dismiss is called.
        if (duration > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.dismiss();
                }
            }, duration);
        }
        return toast;
    }

    public static LoadingToast show(View container, ViewGroup.LayoutParams params, String msg, long duration) {
        return showToast(container, params, msg, duration);
    }

    public static LoadingToast showLoading(View container, ViewGroup.LayoutParams params, String msg, long duration) {
        return showToast(container, params, msg, duration);
    }

    public static void dismiss(ToastHandle toast) {
        if (toast != null) {
            toast.dismiss();
        }
    }
}
