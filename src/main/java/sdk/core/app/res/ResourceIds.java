/*
 * A one-method bridge from the cashier pages' call shape to the shared app-wide look-up.
 */
package sdk.core.app.res;

import android.content.Context;

/** The cashier pages' look-up: here a name given to getIdByName is a layout's. */
public final class ResourceIds {

    public static int getIdByName(Context context, String name) {
        return app.res.ResourceIds.getLayoutId(context, name);
    }
}
