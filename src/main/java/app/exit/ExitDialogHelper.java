/*
 * Wraps the game's exit listener in a DoneListener and passes it to
 * PlatformManager.loginWithListener, so onGameExit runs when that call reports done.
 */
package app.exit;

import android.app.Activity;

import com.baidu.gamesdk.OnGameExitListener;

import app.sdk.platform.PlatformManager;
import sdk.core.DoneListener;

/**
 * BDGameSDK.gameExit: shows the platform's exit dialog and tells the game when the player
 * confirms the exit.
 */
public class ExitDialogHelper {

    public static void exitGame(Activity activity, final OnGameExitListener listener) {
        PlatformManager.loginWithListener(activity, new DoneListener() {
            @Override
            public void onDone() {
                // A null listener is allowed; the done signal is then dropped.
                if (listener != null) {
                    listener.onGameExit();
                }
            }
        });
    }
}
