/*
 * Base for bottom-sheet style dialogs whose subclasses only supply a layout id. onCreate sets a
 * no-title style with the SDK theme, onCreateView inflates the subclass layout and sets the window
 * animation, and onActivityCreated then stretches the window to full width with wrapped height,
 * pins it to the bottom and dims what lies behind it to half.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.poly3.R;

/**
 * 描述：对话框的基类。
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        //设置dialog的位置在底部
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
        wmLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.dimAmount = 0.5f;
        wmLayoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(wmLayoutParams);
        // The window attributes are applied before super runs, so the dialog uses them when it is
        // set up.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.poly_sdk_dialog_fragment_theme;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置窗口动画
        params.windowAnimations = R.style.poly_sdk_dialog_fragment_anim;
        return view;
    }

    /**
     * 获取资源id。
     *
     * @return 资源id。
     */
    protected abstract int getLayoutResId();

}
