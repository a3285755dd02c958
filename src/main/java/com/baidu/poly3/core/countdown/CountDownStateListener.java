/*
 * Queried by dialogs for whether the countdown runs and for getLaveMinute's text.
 */
package com.baidu.poly3.core.countdown;

/** The state of the order's pay countdown, for the dialogs that mention it. */
public interface CountDownStateListener {
    String getLaveMinute();

    boolean isCountDown();
}
