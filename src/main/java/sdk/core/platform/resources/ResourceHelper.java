/*
 * Two static pass-throughs to app.res.ResourceIds, for view and dimension ids; this class keeps no
 * state and adds no checks.
 */
package sdk.core.platform.resources;

import android.content.Context;

import app.res.ResourceIds;

/** Look-up by name for the float web view; see app.res.ResourceIds. */
public final class ResourceHelper {

    public static int getId(Context context, String name) {
        return ResourceIds.getViewId(context, name);
    }

    public static int getDimenId(Context context, String name) {
        return ResourceIds.getDimenId(context, name);
    }
}
