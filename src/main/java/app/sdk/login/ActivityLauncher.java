/*
 * Starts a target activity for a result and hands the returned result code, description and extra
 * data to an ICallback. prepareActivity takes a new request code and launches the activity. The
 * host activity must then pass its results to handleActivityResult, which claims only results
 * carrying that code. The launch intent also carries the extras of the host activity's own intent.
 */
package app.sdk.login;

import app.util.SystemUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.platformsdk.ICallback;

public class ActivityLauncher implements ActivityResultHandler {
    /**
     * The seed is static and shared by every launcher, so each prepareActivity call takes the next
     * code: the first gives 1001 and the next gives 1002.
     */
    public static int requestCodeSeed = 1000;
    public ICallback callback;
    public int requestCode;
    public Class<?> targetActivity;

    public ActivityLauncher(ICallback callback, Class<?> targetActivityClazz) {
        this.callback = callback;
        this.targetActivity = targetActivityClazz;
    }

    @Override // app.sdk.login.ActivityResultHandler
    public void prepareActivity(Activity activity) {
        int i = requestCodeSeed + 1;
        requestCodeSeed = i;
        this.requestCode = i;
        Intent launchIntent = createLaunchIntent(activity);
        activity.startActivityForResult(launchIntent, this.requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override // app.sdk.login.ActivityResultHandler
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A matching code returns true even when data is null, so the result counts as handled
        // without calling the callback.
        if (requestCode == this.requestCode) {
            if (this.callback != null && data != null) {
                // A missing result-code extra is reported to the callback as 0.
                int callbackResultCode = data.getIntExtra("intent_key_callback_result_code", 0);
                String callbackResultDesc = data.getStringExtra("intent_key_callback_result_desc");
                Parcelable parcelable = data.getParcelableExtra("intent_key_callback_extradata");
                this.callback.onCallback(callbackResultCode, callbackResultDesc, parcelable);
                // Clearing the callback after delivery means it fires at most once.
                this.callback = null;
            }
            return true;
        }
        return false;
    }

    public final Intent createLaunchIntent(Activity activity) {
        Intent launchIntent = new Intent();
        // Extras are copied only from an activity that is not finished and has an intent. An
        // IllegalArgumentException while reading them is printed, and the launch goes ahead
        // without them.
        if (!SystemUtils.isActivityFinished(activity) && activity.getIntent() != null) {
            try {
                Bundle extras = activity.getIntent().getExtras();
                if (extras != null) {
                    launchIntent.putExtras(extras);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        launchIntent.setClass(activity, this.targetActivity);
        return launchIntent;
    }
}
