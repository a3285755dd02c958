/*
 * A lazily created, process-wide instance that GameApplication calls into. Only initsdk does any
 * work; the other lifecycle methods take their calls and return.
 */
package cn.zalleLia.classes;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDK;

/**
 * The game's plug-in layer at application level: GameApplication forwards its lifecycle here.
 */
public class JBYApplication {
    private static JBYApplication instance = null;

    public static JBYApplication getInstance() {
        if (instance == null) {
            instance = new JBYApplication();
        }
        return instance;
    }

    // The memory and configuration callbacks have no plug-in listener at application level.
    public void attachBaseContext(Context base) {
    }

    public void initsdk(Application app) {
        // JBYUMHelper starts before BDGameSDK.initApplication, and both get the same Application.
        JBYUMHelper.getInstance().DoInitApplication(app);
        BDGameSDK.initApplication(app);
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
