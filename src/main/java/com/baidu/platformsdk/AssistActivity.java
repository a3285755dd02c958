/*
 * Relays one activity result to a handler passed through a static field. onCreate takes and clears
 * the pending handler, and the handler starts its screen from here. onActivityResult hands the
 * result back to it before closing.
 */
package com.baidu.platformsdk;

import app.sdk.login.ActivityResultHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible go-between: it takes the invoker set just before it was started, lets it start the real
 * screen for a result, hands that result back to it and closes.
 */
public class AssistActivity extends Activity {

    /** The invoker for the next AssistActivity to start; each start takes it once. */
    public static ActivityResultHandler pendingInvoker;

    /**
     * Held per instance, so the static slot is free for the next start.
     */
    public ActivityResultHandler invoker;

    public static void setInvoker(ActivityResultHandler invoker) {
        pendingInvoker = invoker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoker = pendingInvoker;
        pendingInvoker = null;
        // Closes when there is no handler, and on recreation from saved state, so the real screen
        // is never started a second time.
        if (invoker == null || savedInstanceState != null) {
            finish();
            return;
        }
        invoker.prepareActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (invoker != null) {
            invoker.handleActivityResult(this, requestCode, resultCode, data);
        }
        finish();
    }
}
