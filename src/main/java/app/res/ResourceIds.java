/*
 * Looks up Android resource ids by name at run time through Resources.getIdentifier in the
 * context's own package, working from names instead of compiled constants. Each typed getter only
 * fixes the resource type string and funnels into getResourceId, which logs a line when nothing is
 * found and still returns the id of 0. The short aliases further down route to the same typed
 * getters, so they differ only in name.
 */
package app.res;

import app.util2.Logger2;

import android.content.Context;

public final class ResourceIds {

    /**
     * 以下为获取指定值的Id
     */

    public static final int getViewId(Context context, String name) {
        String resourceType = "id";
        return getResourceId(context, name, resourceType);
    }

    public static int getLayoutId(Context context, String name) {
        String resourceType = "layout";
        return getResourceId(context, name, resourceType);
    }

    public static int getDrawableId(Context context, String name) {
        String resourceType = "drawable";
        return getResourceId(context, name, resourceType);
    }

    public static int getStringId(Context context, String name) {
        String resourceType = "string";
        return getResourceId(context, name, resourceType);
    }

    public static int getStyleId(Context context, String name) {
        String resourceType = "style";
        return getResourceId(context, name, resourceType);
    }
    public static int getRawId(Context context, String name) {
        String resourceType = "raw";
        return getResourceId(context, name, resourceType);
    }



    public static int getResourceId(Context context, String resourceName, String resourceType) {
        // getIdentifier searches only context.getPackageName(), so the context must belong to the
        // package that owns the resources; an unknown name or type gives 0.
        int resId = context.getResources().getIdentifier(resourceName, resourceType,
                context.getPackageName());

        return checkResource(resourceName, resourceType, resId);
    }

    public static int checkResource(String resourceName, String resourceType, int resId) {
        // 0 is never a valid resource id, so it alone marks a miss; the id passes through
        // unchanged either way, and callers have to test for 0 themselves.
        if (resId == 0) {
            Logger2.log("BaiduPlatformSDK", "resource " + resourceName
                    + ", type " + resourceType + ", undefined.");
        }

        return resId;
    }

    public static int getDimenId(Context context, String name) {
        String resourceType = "dimen";
        return getResourceId(context, name, resourceType);
    }

    public static int getColorId(Context context, String name) {
        String resourceType = "color";
        return getResourceId(context, name, resourceType);
    }

    /**
     * getId, getIdByName and getIdRes all perform the same lookup with type "id".
     */
    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getIdByName(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getIdRes(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getLayoutByName(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getLayoutRes(Context context, String name) {
        return getLayoutId(context, name);
    }

    /**
     * getString and the three aliases after it return the id of a string resource, not its text,
     * always with type "string".
     */
    public static int getString(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStringRes(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getResId(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getIdentifier(Context context, String name) {
        return getStringId(context, name);
    }

    /**
     * The drawable, color and style aliases below each forward unchanged to their typed getter.
     */
    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getDrawableRes(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getColorRes(Context context, String name) {
        return getColorId(context, name);
    }

    public static int getStyle(Context context, String name) {
        return getStyleId(context, name);
    }
}
