/*
 * Success panel that inflates its layout into itself in every constructor and exposes the tip text
 * and confirm button. ApplySignDialog sets the text and click handler when it first fetches the
 * view.
 */
package com.baidu.poly3.widget.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.poly3.R;

public class ApplySignSuccessView extends FrameLayout {

    private TextView tipText;

    private TextView sureBtn;

    public ApplySignSuccessView(Context context) {
        super(context);
        initView();
    }

    public ApplySignSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ApplySignSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With this view as the root, the layout is attached, so lookups through content find its
        // children.
        View content = inflate(getContext(), R.layout.poly_view_apply_sign_success, this);
        tipText = (TextView) content.findViewById(R.id.poly_notice_dialog_tips);
        sureBtn = (TextView) content.findViewById(R.id.poly_notice_known_single_btn);
    }

    public TextView getSureBtn() {
        return sureBtn;
    }

    public void setTipText(String tip) {
        // An empty tip keeps the text from the layout.
        if (!TextUtils.isEmpty(tip) && tipText != null) {
            tipText.setText(tip);
        }
    }
}
