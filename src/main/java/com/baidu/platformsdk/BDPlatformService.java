/*
 * Handles heartbeat alarm starts: each tick sends a heartbeat for the logged-in user and schedules
 * the next tick, so ticks keep chaining only while someone is logged in.
 */
package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.login.LoginManager;
import app.sdk.request.Heartbeat;

/**
 * Receives the heartbeat alarm that app.sdk.request.Heartbeat schedules: while a user is logged
 * in, each tick reports the session to the server and schedules the next tick.
 */
public class BDPlatformService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, a null intent or a logged-out user ends the chain.
        if (intent != null && "com.baidu.platformsdk.BDPlatformService.tick".equals(intent.getAction())
                && LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().sendHeartbeat(getApplicationContext());
            Heartbeat.scheduleHeartbeat(getApplicationContext());
        }
        // Stopping by start id keeps a newer tick delivered meanwhile from being cut short.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
