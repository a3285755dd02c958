/*
 * Two hooks: one receives an activity, the other its request and result codes plus data.
 */
package app.sdk.login;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultHandler {

    void prepareActivity(Activity activity);

    boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
