/*
 * A no-argument notification, used once a dialog has been dismissed by its button.
 */
package app.ui.widget;

public interface DialogCallback {
    public void onCallback();
}
