/*
 * A single static hook that hands the context on to PlatformManager.restoreSuspendWindow; this
 * class keeps no state of its own.
 */
package sdk.platform.account.ui;

import android.content.Context;

import app.sdk.platform.PlatformManager;

/**
 * After a guest account has been upgraded from the float window's prompt, the float window
 * session is brought back for the upgraded login.
 */
public class VisitorFlow {

    public static void onVisitorUpgraded(Context context) {
        PlatformManager.restoreSuspendWindow(context);
    }
}
