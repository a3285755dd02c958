/*
 * Applies each animated value from animatePanelHeight to the channel board's layout height in
 * pixels. It then requests a new layout, so the board resizes frame by frame over the animation.
 */
package com.baidu.poly3.widget.autosign;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AutoSignView autoSignView;

    HeightAnimatorUpdateListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = autoSignView.channelBoard.getLayoutParams();
        params.height = value;
        autoSignView.channelBoard.requestLayout();
    }
}
