/*
 * Marks the owning PayResultView's animationEnded flag when its exit animation finishes, then
 * calls the view's onExitAnimationEnd hook. Start and repeat events are ignored.
 */
package com.baidu.poly3.widget;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final PayResultView payResultView;

    AnimationEndListener(PayResultView payResultView) {
        this.payResultView = payResultView;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        // The flag is set before the hook runs, so it already reads true inside
        // onExitAnimationEnd.
        this.payResultView.animationEnded = true;
        this.payResultView.onExitAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {

    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
