package app.sdk.request;

import android.os.SystemClock;

public class Clock {

    public static long bootElapsed;
    public static long serverTime;

    public synchronized static long getServerTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        } else {
            return SystemClock.elapsedRealtime() - bootElapsed + serverTime;
        }
    }

    public synchronized static long toServerTime(long machineTime) {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        } else {
            return machineTime - bootElapsed + serverTime;
        }
    }

    public synchronized static void syncServerTime(long time) {
        serverTime = time;
        bootElapsed = SystemClock.elapsedRealtime();
        System.currentTimeMillis();
    }
}
