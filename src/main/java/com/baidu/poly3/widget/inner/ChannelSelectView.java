/*
 * Inflates the row's layout into itself, finds its four views and makes the whole row its own
 * click listener. bind fills the texts and the icon; a tap reports this view to the callback, and
 * subclasses set the check mark through showSelected.
 */
package com.baidu.poly3.widget.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageManager;

/** One channel row of the inner cashier: icon, name, description and a check mark. */
public class ChannelSelectView extends LinearLayout implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView descView;
    private final ImageView selectView;
    private ChannelSelectCallback callback;

    public interface ChannelSelectCallback {
        void onSelect(ChannelSelectView channelSelectView);
    }

    public ChannelSelectView(Context context) {
        this(context, null);
    }

    public ChannelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poly_view_channel_list_inner_item, this, true);
        iconView = findViewById(R.id.channel_icon_view);
        nameView = findViewById(R.id.channel_name_view);
        descView = findViewById(R.id.channel_desc_view);
        selectView = findViewById(R.id.select_icon);
        // Set in the constructor, so taps that come before setCallback are dropped by the null
        // check in onClick.
        setOnClickListener(this);
    }

    public void bind(String name, String desc, String iconUrl) {
        nameView.setText(name);
        descView.setText(desc);
        // A null or empty description hides its line with GONE, so the name takes the space.
        descView.setVisibility(desc == null || desc.isEmpty() ? GONE : VISIBLE);
        // With no icon URL, the layout's own image stays.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            ImageManager.getInstance().display(iconView, iconUrl);
        }
    }

    public void setCallback(ChannelSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Protected, so only this class, its package and its subclasses can change the check mark.
     */
    protected void showSelected(boolean selected) {
        selectView.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onSelect(this);
        }
    }
}
