/*
 * On each frame, shows the animator's current float through the owner's "0.00" formatter, so for
 * example 12.3456 becomes 12.35.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;

class RunTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RunTextView owner;

    RunTextUpdateListener(RunTextView textView) {
        this.owner = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.owner.setText(this.owner.formatter.format((double) ((Float) animation.getAnimatedValue()).floatValue()));
    }
}
