/*
 * Drives a height animation of the view's content container: on each frame it writes the
 * animator's current integer value as the layout height in pixels and requests a new layout.
 */
package com.baidu.poly3.widget;

import android.animation.ValueAnimator;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PayResultView payResultView;

    HeightAnimatorUpdateListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an int-valued animator, such as one from ValueAnimator.ofInt; a
        // float-valued animator would throw ClassCastException here.
        payResultView.contentContainer.getLayoutParams().height = ((Integer)valueAnimator.getAnimatedValue()).intValue();
        payResultView.contentContainer.requestLayout();
    }
}
