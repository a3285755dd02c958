/*
 * Connects one pay screen's Activity lifecycle to the LifeEventController singleton. watch resets
 * the controller, queues a single CHECK_PAY_ORDER_RESULT event, replays create and resume for the
 * already visible view, then registers for application-wide callbacks. Each callback is forwarded
 * only when it belongs to the watched activity. stop unregisters and removes the pending event; it
 * is called directly or when that activity is destroyed. Because watch clears all events, a second
 * watch drops whatever the first had queued.
 */
package com.baidu.poly3.controller.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.poly3.widget.PayResultView;

/**
 * Passes the pay screen's lifecycle to the LifeEventController while a pay is out in a channel's
 * app: when the user comes back, the pending order check asks the server for the pay's state.
 */
public class PayResumeWatcher implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final PayResultView view;

    private PayResumeWatcher(Activity activity, PayResultView view) {
        this.activity = activity;
        this.view = view;
    }

    /** Starts watching the pay screen, which is on screen now, with an order check pending. */
    public static PayResumeWatcher watch(Activity activity, PayResultView view) {
        LifeEventController events = LifeEventController.getInstance();
        // Earlier events are cleared first. onCreate and onResume are then replayed by hand
        // because the activity passed those stages before this watcher was registered.
        events.clearEvent();
        events.onCreate();
        events.addEvent(new LifeEvent(LifeEvent.CHECK_PAY_ORDER_RESULT));
        events.onResume(view);
        PayResumeWatcher watcher = new PayResumeWatcher(activity, view);
        activity.getApplication().registerActivityLifecycleCallbacks(watcher);
        return watcher;
    }

    /** The pay has its result: no check is left to run. */
    public void stop() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        LifeEventController.getInstance().removeEvent(LifeEvent.CHECK_PAY_ORDER_RESULT);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        // Lifecycle callbacks arrive for every activity in the app; the identity check keeps other
        // screens from driving this pay's events.
        if (a == activity) {
            LifeEventController.getInstance().onStart(view);
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
        if (a == activity) {
            LifeEventController.getInstance().onResume(view);
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (a == activity) {
            LifeEventController.getInstance().onPause(view);
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (a == activity) {
            LifeEventController.getInstance().onStop(view);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        // Destruction ends the watch even without a result, so the registration and the pending
        // check do not outlive the activity.
        if (a == activity) {
            stop();
        }
    }
}
