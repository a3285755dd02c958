/*
 * Contract for a view action that gets a context and an integer result callback.
 */
package app.listener;

import sdk.core.IntCallback;

import android.content.Context;

public interface ViewListener {
    void onAction(Context context, IntCallback callback);
}
