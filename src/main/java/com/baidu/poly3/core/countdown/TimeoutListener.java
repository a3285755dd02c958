/*
 * A single callback, run once the order's pay time has expired.
 */
package com.baidu.poly3.core.countdown;

/** Told when the order's pay time has run out. */
public interface TimeoutListener {
    void onTimeout();
}
