/*
 * Extends the channel row with a channel id, an agreement name, a checked flag and a guide flag;
 * setChecked keeps the flag and the row's selected look in step.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.poly3.widget.inner.ChannelSelectView;

/**
 * A channel row that carries the channel's agreement: checked when it is the chosen channel,
 * and whether the agreement still needs its guide.
 */
public class AgreementView extends ChannelSelectView {
    private String channelId;
    private String agreementName;
    private boolean needGuided;
    private boolean checked;

    public AgreementView(Context context) {
        super(context);
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChannel(String channelId, String agreementName) {
        this.channelId = channelId;
        this.agreementName = agreementName;
    }

    public String getChannelId() {
        // Null until setChannel has been called.
        return channelId;
    }

    public String getAgreementName() {
        // Never null, so callers can show or compare it directly.
        return agreementName == null ? "" : agreementName;
    }

    public void setChecked(int checked) {
        // 1 means checked; any other value means unchecked.
        setChecked(checked == 1);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // showSelected updates the row's look, so the look and isChecked always agree.
        showSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setNeedGuided(boolean needGuided) {
        this.needGuided = needGuided;
    }

    public boolean isNeedGuided() {
        return needGuided;
    }
}
