/*
 * A banner that inflates its own layout into itself and fills an icon, a message and an optional
 * button from a JSON object. The three child views are looked up once during construction, and
 * bindData writes into them. A non-empty redirect_url makes the whole view clickable through
 * RedirectClickListener.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageManager;

import org.json.JSONObject;

public class DuVipGuideView extends RelativeLayout {
    
    private ImageView guideIconView;
    
    private TextView guideMsgView;
    
    private TextView guideBtnView;

    public DuVipGuideView(Context context) {
        this(context, null, 0);
    }

    public DuVipGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuVipGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_du_vip_guide, this, true);
        guideIconView = findViewById(R.id.iv_guide_icon);
        guideMsgView = findViewById(R.id.tv_guide_msg);
        guideBtnView = findViewById(R.id.tv_guide_btn);
    }
    
    /**
     * A null object leaves the view unchanged. optString returns an empty string for missing keys,
     * so absent fields give blank text or an empty icon URL instead of an exception.
     */
    public void bindData(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        String iconUrl = jsonData.optString("icon_url");
        ImageManager.getInstance().display(guideIconView, iconUrl);
        
        String displayMsg = jsonData.optString("display_msg");
        guideMsgView.setText(displayMsg);
        
        String redirectBtnText = jsonData.optString("redirect_display_msg");
        if (TextUtils.isEmpty(redirectBtnText)) {
            guideBtnView.setVisibility(View.GONE);
        } else {
            guideBtnView.setVisibility(View.VISIBLE);
            guideBtnView.setText(redirectBtnText);
        }
        
        final String redirectUrl = jsonData.optString("redirect_url");
        // The listener goes on the whole view, not only the button text. With an empty URL, no
        // listener is set here.
        if (!TextUtils.isEmpty(redirectUrl)) {
            setOnClickListener(new RedirectClickListener(this, redirectUrl));
        }
    }

}
