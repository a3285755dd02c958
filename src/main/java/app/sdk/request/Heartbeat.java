/*
 * Schedules and cancels an alarm that starts the platform service with a tick action, and checks
 * whether the app owns the top task. scheduleHeartbeat and cancelHeartbeat build equal service
 * PendingIntents (request code 0, same action and class), so a cancel matches the alarm that was
 * scheduled. The shared static intervalMs sets the delay, and InitRequest may overwrite it.
 */
package app.sdk.request;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import com.baidu.platformsdk.BDPlatformService;

/**
 * 各种心跳操作都在这个类里面
 */
public class Heartbeat {

    /**
     * Delay in elapsed-realtime milliseconds, half an hour by default; InitRequest replaces it
     * when the server sends a positive KeepAliveTime.
     */
    public static long intervalMs = AlarmManager.INTERVAL_HALF_HOUR;

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running task or no top activity the app is treated as not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        ComponentName cn = task.topActivity;
        if (cn == null) {
            return false;
        }
        String pkg = cn.getPackageName();
        // Compares the top activity's package with this app's package, so another app's activity
        // on top gives false.
        return context.getPackageName().equals(pkg);
    }

    public static void startHeartbeat(Context context) {
        scheduleHeartbeat(context);
    }

    public static void stopHeartbeat(Context context) {
        cancelHeartbeat(context);
    }

    public static void cancelHeartbeat(Context context) {
        PendingIntent pending = null;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getService(context, 0, createHeartbeatIntent(context), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pending = PendingIntent.getService(context, 0, createHeartbeatIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        pending.cancel();

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes an alarm whose intent matches by action, component and
        // request code, so a freshly built PendingIntent still finds the scheduled one.
        am.cancel(pending);
    }

    public static Intent createHeartbeatIntent(Context context) {
        Intent tick = new Intent();
        tick.setAction("com.baidu.platformsdk.BDPlatformService.tick");
        tick.setClass(context, BDPlatformService.class);
        return tick;
    }

    public static void scheduleHeartbeat(Context context) {
        Log.d("BDGameSDKLog", "启动心跳");
        PendingIntent pending = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getService(context, 0, createHeartbeatIntent(context), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pending = PendingIntent.getService(context, 0, createHeartbeatIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // For example, with the default interval the tick is due 1,800,000 ms after this call.
        // ELAPSED_REALTIME counts sleep time but does not wake the device.
        long trigger_at = SystemClock.elapsedRealtime() + intervalMs;
        // Below KitKat, set is exact. From KitKat, set may be batched, so setExact is used. From
        // Marshmallow, setExactAndAllowWhileIdle lets the alarm fire during Doze idle.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            am.set(AlarmManager.ELAPSED_REALTIME, trigger_at, pending);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            am.setExact(AlarmManager.ELAPSED_REALTIME, trigger_at, pending);
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, trigger_at, pending);
        }
    }
}
