/*
 * Closes out a RunTextView number animation. It records the start time; on end or cancel it sets
 * the exact target text and removes the update listeners, so no later frame can overwrite the
 * final text. The elapsed time is logged.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.Animator;

import com.baidu.poly3.util.Logger;

class RunTextAnimatorListener implements Animator.AnimatorListener {
    final RunTextView owner;
    final String endText;

    RunTextAnimatorListener(RunTextView textView, String s) {
        this.owner = textView;
        this.endText = s;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.owner.animStartTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d(this.owner.tag, "onAnimationEnd:" + (System.currentTimeMillis() - this.owner.animStartTime));
        // Sets the target string rather than the last formatted frame, so the final text matches
        // what setShowPrice computed.
        this.owner.setText(this.endText);
        this.owner.animator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Logger.d(this.owner.tag, "onAnimationCancel" + (System.currentTimeMillis() - this.owner.animStartTime));
        this.owner.setText(this.endText);
        this.owner.animator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
