package com.sollavex.ppby.g.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYSplashHelper;
import cn.zalleLia.classes.JBYUMHelper;
import cn.zalleLia.classes.util.DeviceInfoUtil;

/**
 * The launcher activity: it plays the game engine's part (the engine is a host that is not
 * rebuilt) and forwards its lifecycle to the plug-in listeners.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JBYPluginWrapper.init(this);
        JBYUMHelper.getInstance().DoInit(this);
        DeviceInfoUtil.getInstance().DoInit(this);
        JBYSplashHelper.getInstance().showLauncher(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JBYPluginWrapper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JBYPluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JBYPluginWrapper.onResume();
        // The game is ready once it shows: the launcher view is taken down after this frame.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                JBYSplashHelper.getInstance().hideLauncher(MainActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        JBYPluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JBYPluginWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JBYPluginWrapper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JBYPluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JBYPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JBYPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
