/*
 * Single-method callback that reports a yes-or-no answer on whether to continue.
 */
package app.ui.callback;

public interface BooleanCallback
{
    void onResult(boolean okToContinue);
}
