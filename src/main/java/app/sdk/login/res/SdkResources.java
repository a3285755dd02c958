/*
 * Thin static front that forwards layout and drawable look-ups by name to ResourceIds, adding no
 * caching or checks of its own.
 */
package app.sdk.login.res;

import android.content.Context;

import app.res.ResourceIds;

/** Look-up by name for the web activity; see app.res.ResourceIds. */
public final class SdkResources {

    public static int getLayoutId(Context context, String name) {
        return ResourceIds.getLayoutId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceIds.getDrawableId(context, name);
    }
}
