/*
 * Bridges a click on the dialog's right button to the button entity's listener, handing it the
 * CommonDialog rather than the view; a missing listener makes the click a no-op.
 */
package com.baidu.poly3.widget;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

    final CommonDialog dialog;
    final CommonDialog.ButtonViewEntity buttonEntity;

    RightButtonClickListener(CommonDialog dialog, CommonDialog.ButtonViewEntity buttonEntity) {
        this.dialog = dialog;
        this.buttonEntity = buttonEntity;
    }

    @Override
    public void onClick(View v) {
        if (buttonEntity.getClickListener() != null) {
            buttonEntity.getClickListener().onClick(dialog);
        }
    }
}
