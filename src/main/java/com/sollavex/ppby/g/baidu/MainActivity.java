/*
 * Starts the game: onCreate initialises the plug-in wrapper and helpers, shows the launcher, then
 * initialises BDGameSDK with the game's id, key, release domain and landscape orientation. The
 * SDK's init answer arrives in onSdkInit, which takes the launcher down and, on success, starts
 * login, whose code is stored in loginResult. Every lifecycle callback calls super first and then
 * forwards to JBYPluginWrapper; resume and pause also go to BDGameSDK.
 */
package com.sollavex.ppby.g.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYSplashHelper;
import cn.zalleLia.classes.JBYUMHelper;
import cn.zalleLia.classes.util.DeviceInfoUtil;

/**
 * The launcher activity: it plays the game engine's part (the engine is a host that is not
 * rebuilt) and forwards its lifecycle to the plug-in listeners.
 */
public class MainActivity extends Activity {

    /** The game's id and key on the platform, handed to BDGameSDK.init. */
    public static final int APP_ID = 2080005;
    public static final String APP_KEY = "ppby-game-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JBYPluginWrapper.init(this);
        JBYUMHelper.getInstance().DoInit(this);
        DeviceInfoUtil.getInstance().DoInit(this);
        // The launcher shown here is hidden only in onSdkInit, so it stays up until the SDK's init
        // answers.
        JBYSplashHelper.getInstance().showLauncher(this);
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(APP_ID);
        setting.setAppKey(APP_KEY);
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        // The answer comes back through IResponse and is handed to onSdkInit with its code and
        // description; extraData is not passed on.
        BDGameSDK.init(this, setting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                onSdkInit(resultCode, resultDesc);
            }
        });
    }

    /**
     * The SDK's init has answered: the game is ready and the launcher view is taken down.
     */
    public void onSdkInit(int resultCode, String resultDesc) {
        // The launcher is hidden whatever the result, so a failed init leaves the game with
        // neither the launcher nor a login.
        JBYSplashHelper.getInstance().hideLauncher(this);
        // Only a result code of 0 starts login; any other code leaves loginResult at
        // Integer.MIN_VALUE.
        if (resultCode == 0) {
            BDGameSDK.login(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    // Overwrites the field with the login's code; nothing else in this class reads
                    // it.
                    loginResult = resultCode;
                }
            });
        }
    }

    /** The answer of the game's login (0 logged in), Integer.MIN_VALUE while none came. */
    public int loginResult = Integer.MIN_VALUE;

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
        // BDGameSDK is told only of resume and pause; the other lifecycle events go to the plug-in
        // wrapper alone.
        BDGameSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JBYPluginWrapper.onPause();
        BDGameSDK.onPause(this);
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
