/*
 * Click listener with an empty body; applyCompactLayout sets it on the detail row so taps there no
 * longer toggle expansion.
 */
package com.baidu.poly3.widget.duvip;

import android.view.View;

class NoOpDetailClickListener implements View.OnClickListener {
    final RightInfoView owner;

    NoOpDetailClickListener(RightInfoView infoView) {
        this.owner = infoView;
    }

    @Override
    public void onClick(View v) {
    }
}
