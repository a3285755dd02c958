/*
 * Single-method callback that signals an action happened, with no data.
 */
package app.ui.callback;

public interface ActionCallback
{
    void onAction();
}
