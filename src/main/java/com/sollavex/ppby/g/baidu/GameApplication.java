/*
 * Passes each application lifecycle callback to the JBYApplication singleton after the platform's
 * own handling, so its SDK setup, memory-trim and configuration handling run alongside the app's.
 */
package com.sollavex.ppby.g.baidu;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.zalleLia.classes.JBYApplication;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JBYApplication.getInstance().initsdk(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the singleton gets the base context
        // before initsdk runs.
        JBYApplication.getInstance().attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JBYApplication.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JBYApplication.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JBYApplication.getInstance().onConfigurationChanged(newConfig);
    }
}
