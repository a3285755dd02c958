/*
 * Gives time in milliseconds, anchored to a server time once setServerTime has stored it together
 * with the elapsedRealtime of that moment; until then serverTime is 0 and the device clock is
 * used.
 */
package app.sdk.request;

import android.os.SystemClock;

public class Clock {

    public static long bootElapsed;
    public static long serverTime;

    public synchronized static long now() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        } else {
            // E.g. a server time of 1,000,000 set at elapsed 500 gives 1,000,200 when elapsed
            // reaches 700.
            return SystemClock.elapsedRealtime() - bootElapsed + serverTime;
        }
    }

    public synchronized static long toWallClock(long machineTime) {
        if (serverTime == 0) {
            return System.currentTimeMillis() - SystemClock.elapsedRealtime() + machineTime;
        } else {
            return machineTime - bootElapsed + serverTime;
        }
    }

    public synchronized static void setServerTime(long time) {
        serverTime = time;
        bootElapsed = SystemClock.elapsedRealtime();
        System.currentTimeMillis();
    }
}
