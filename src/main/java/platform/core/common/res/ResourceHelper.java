/*
 * Ids, drawables and attrs go straight to app.res.ResourceIds. Styleables go through reflection,
 * where any failure is reported to ResourceIds.checkResource with id 0 and turned into null or -1,
 * so callers must check for those values.
 */
package platform.core.common.res;

import android.content.Context;

import java.lang.reflect.Field;

import app.res.ResourceIds;

/**
 * Look-up by name for the banner view, with the styleables that Resources cannot give by name:
 * those are read from the app's R.styleable class.
 */
public final class ResourceHelper {

    public static int getId(Context context, String name) {
        return ResourceIds.getViewId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceIds.getDrawableId(context, name);
    }

    public static int getAttrId(Context context, String name) {
        return ResourceIds.getResourceId(context, name, "attr");
    }

    /** The attribute array of the styleable, or null when there is none. */
    public static int[] getStyleableArray(Context context, String name) {
        Object value = styleableField(context, name);
        // A name that exists but holds an int index rather than an array also yields null.
        return value instanceof int[] ? (int[]) value : null;
    }

    /** The index of an attribute in its styleable (field "Styleable_attr"), or -1. */
    public static int getStyleableIndex(Context context, String attrName) {
        try {
            // The class name is built from the runtime package name, so it only resolves when R
            // was generated under that same package.
            for (Field field : Class.forName(context.getPackageName() + ".R$styleable").getFields()) {
                // Matches by suffix across every styleable. For example, "src" matches both
                // "Foo_src" and "Bar_src", and the first field getFields returns wins; getFields
                // returns fields in no particular order.
                if (field.getType() == int.class && field.getName().endsWith("_" + attrName)) {
                    return field.getInt(null);
                }
            }
        } catch (Exception e) {
            ResourceIds.checkResource(attrName, "styleable", 0);
        }
        // Also reached when no field matches, and then nothing is reported.
        return -1;
    }

    /**
     * Returns the static field's value untyped so getStyleableArray can test for int[]; after a
     * failed look-up it reports and returns null.
     */
    private static Object styleableField(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            ResourceIds.checkResource(name, "styleable", 0);
            return null;
        }
    }
}
