/*
 * Per-frame listener for RightInfoView's expand/collapse animation: each frame writes the animated
 * int into the item content's layout height and requests a layout so the new height is drawn.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final RightInfoView owner;

    HeightAnimatorListener(RightInfoView infoView) {
        this.owner = infoView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        ViewGroup.LayoutParams layoutParams = this.owner.itemContent.getLayoutParams();
        layoutParams.height = value;
        this.owner.itemContent.requestLayout();
    }
}
