/*
 * Declares a way to show a string tip within a given Context.
 */
package app.sdk.login;

import android.content.Context;

public interface TipDisplayer {
    void showTip(Context context, String str);
}
