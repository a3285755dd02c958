/*
 * Inflates the row's layout into itself; bind fills the row from one entity and routes taps on the
 * row to the listener.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageManager;

/** One channel row of the auto-sign panel. */
public class ChannelItemView extends LinearLayout {
    public interface ChannelItemListener {
        void onItemClick(ChannelItemView itemView);
    }

    public ChannelItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.poly_view_auto_sign_channel_item, this, true);
    }

    public void bind(ChannelEntity channel, final ChannelItemListener listener) {
        ((TextView) findViewById(R.id.poly_sign_item_name)).setText(channel.getDisplayName());
        // Only a select state of exactly 1 shows the row as selected; any other value shows it
        // unselected.
        findViewById(R.id.poly_sign_item_select_view).setSelected(channel.getSelectState() == 1);
        // An empty icon skips loading and leaves whatever image the layout has.
        if (!channel.getIcon().isEmpty()) {
            ImageManager.getInstance().display((ImageView) findViewById(R.id.poly_sign_item_image), channel.getIcon());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row view itself, not the entity, so the listener identifies the row
                // by its view.
                listener.onItemClick(ChannelItemView.this);
            }
        });
    }
}
