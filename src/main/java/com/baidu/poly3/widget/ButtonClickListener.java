/*
 * Passes a click on a dialog button to the click listener held by its ButtonViewEntity, handing
 * over the owning CommonDialog rather than the clicked View.
 */
package com.baidu.poly3.widget;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    final CommonDialog.ButtonViewEntity entity;

    ButtonClickListener(CommonDialog commonDialog, CommonDialog.ButtonViewEntity buttonViewEntity) {
        this.dialog = commonDialog;
        this.entity = buttonViewEntity;
    }

    @Override
    public void onClick(View paramView) {
        // An entity without a listener makes the click do nothing.
        if (this.entity.getClickListener() != null)
            this.entity.getClickListener().onClick(this.dialog);
    }
}
