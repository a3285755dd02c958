/*
 * Click listener with an empty body that applyCompactLayout sets on the assist content area,
 * making the area clickable with no action.
 */
package com.baidu.poly3.widget.duvip;

import android.view.View;

class NoOpViewClickListener implements View.OnClickListener {
    final RightInfoView owner;

    NoOpViewClickListener(RightInfoView infoView) {
        this.owner = infoView;
    }

    @Override
    public void onClick(View v) {
    }
}
