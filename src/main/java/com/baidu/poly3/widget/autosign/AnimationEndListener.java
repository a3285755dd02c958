/*
 * Animation listener that AutoSignView.showPanel attaches to the channel panel's slide-in
 * animation. Because of this, the dialog-shown statistic is sent only once the panel has finished
 * entering the screen.
 */
package com.baidu.poly3.widget.autosign;

import android.view.animation.Animation;

import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

/**
 * Once the panel slide-in ends, reports statistics event NO_PWD_PAY_AGREE_DIALOG with type 2. Start and repeat are
 * ignored.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final AutoSignView autoSignView;

    AnimationEndListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Uses the same type value 2 that AutoSignView attaches to its confirm, success and cancel
        // events.
        StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_DIALOG)
                .putParam("type", 2));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
