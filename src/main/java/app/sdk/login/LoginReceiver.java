/*
 * Broadcast receiver that passes the login broadcast on to a list of callbacks. Adding the first
 * callback creates the list and registers the receiver, and unregister clears the list and
 * unregisters it. A null list marks the receiver as not registered, so addCallback and unregister
 * must stay paired.
 */
package app.sdk.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.baidu.platformsdk.ICallback;

import java.util.ArrayList;
import java.util.List;

public class LoginReceiver extends BroadcastReceiver {
    public List<ICallback<Void>> callbacks = null;
    public Context context;

    public LoginReceiver(Context context) {
        // Keeping the application context means registration and unregistration act on it, not on
        // the activity that created the receiver.
        this.context = context.getApplicationContext();
    }

    public void unregister() {
        // When no callback was ever added, the receiver was never registered, so nothing is
        // unregistered.
        if (this.callbacks != null) {
            this.callbacks.clear();
            this.callbacks = null;
            this.context.unregisterReceiver(this);
        }
    }

    // The receiver is registered lazily when the first callback is added.
    public void addCallback(ICallback<Void> callback) {
        if (this.callbacks == null) {
            this.callbacks = new ArrayList(1);
            IntentFilter filter = new IntentFilter("com.baidu.platformsdk.intent.login");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this, filter);
            }
        }
        this.callbacks.add(callback);
    }

    public void removeCallback(ICallback<Void> callback) {
        if (this.callbacks != null) {
            // Removing the last callback leaves an empty list, and the receiver stays registered
            // until unregister is called.
            this.callbacks.remove(callback);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Log.i("GameService", "onReceive brocastLogout");
        String action = intent.getAction();
        if ("com.baidu.platformsdk.intent.login".equals(action) && this.callbacks != null && this.callbacks.size() > 0) {
            // A broadcast without the result_code extra is delivered as -1001.
            int resultCode = intent.getIntExtra("result_code", -1001);
            String resultDesc = intent.getStringExtra("result_desc");
            // Callbacks run from a copy, so one that adds or removes callbacks during delivery
            // does not disturb the loop. An exception in one callback is printed and the rest
            // still run.
            List<ICallback<Void>> snapshot = new ArrayList<ICallback<Void>>(this.callbacks);
            for (int i = 0; i < snapshot.size(); i++) {
                ICallback<Void> callback = snapshot.get(i);
                try {
                    callback.onCallback(resultCode, resultDesc, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
