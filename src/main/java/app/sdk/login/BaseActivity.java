/*
 * Base activity that routes back presses, activity results and configuration changes to a
 * ControllerStack once a subclass has made one; until then it behaves as a plain Activity. The
 * stack field stays null until createControllerStack runs, and every forwarding method checks for
 * that.
 */
package app.sdk.login;

import app.ui.controller.ControllerStack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

/**
 * Base of the SDK's screens. A screen that hosts controllers creates its ControllerStack here; back
 * presses, results and configuration changes then go to the stack, and the screen closes when its
 * last controller is popped.
 */
public abstract class BaseActivity extends Activity {

    public ControllerStack controllerStack;

    /**
     * Replaces the activity's content with a fresh FrameLayout and builds a stack over it. Calling
     * it again swaps in a new stack and a new container view.
     */
    public final ControllerStack createControllerStack() {
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        controllerStack = ControllerStack.create(this, container);
        return controllerStack;
    }

    /** Called when back pops the last controller; the screen closes. */
    public void onControllersEmpty() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Without a stack, the default back handling runs. With one, a false answer from
        // handleBackPress leads to onControllersEmpty, which subclasses may override.
        if (controllerStack == null) {
            super.onBackPressed();
        } else if (!controllerStack.handleBackPress()) {
            onControllersEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first, so the activity's own handling runs before the controllers
        // see the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (controllerStack != null) {
            controllerStack.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controllerStack != null) {
            controllerStack.refreshTop();
        }
    }
}
