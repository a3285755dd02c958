/*
 * The callbacks that JBYPluginWrapper forwards from the game activity to each plug-in; every
 * method must be implemented, since the interface has no defaults.
 */
package cn.zalleLia.classes;

import android.content.Intent;

/**
 * Activity lifecycle callbacks that a plug-in registers with JBYPluginWrapper.
 */
public interface JBYPluginListener {
    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onStart();

    /**
     * Returns true when this listener handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * grantResults matches permissions index for index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
