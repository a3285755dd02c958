/*
 * Finds resource IDs by name in the app's own package through Resources.getIdentifier, with
 * helpers for the drawable, string, layout, anim and id types. Styleable entries are read instead
 * by reflection on the package's R class.
 */
package app.sdk.platform;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public final class ResourceLookup
{
    /**
     * Returns the ID unchanged; getResId routes every lookup through it.
     */
    public static int resolveId(String paramString1, String paramString2, int paramInt) {
        return paramInt;
    }

    public static int getResId(Context paramContext, String paramString1, String paramString2) {
        Resources resources = paramContext.getResources();
        // getIdentifier returns 0 when no resource has that name and type, and that 0 is passed
        // on.
        int i = resources.getIdentifier(paramString1, paramString2, paramContext.getPackageName());
        return resolveId(paramString1, paramString2, i);
    }

    public static int getStyleableInt(Context paramContext, String paramString) {
        // When the field is not found, the null result fails to unbox and throws
        // NullPointerException.
        return (Integer)getResourceField(paramContext, paramString, "styleable");
    }

    public static int[] getStyleableArray(Context paramContext, String paramString) {
        return (int[])getResourceField(paramContext, paramString, "styleable");
    }

    // Reads a field of the app's generated R class by reflection
    public static Object getResourceField(Context paramContext, String paramString1, String paramString2) {
        // The R class is looked up under the package name, so e.g. styleable "Foo" in package a.b
        // is read from a.b.R$styleable.Foo.
        String paramString3 = paramContext.getPackageName() + ".R";
        try {
            for (Class<?> localClass2 : Class.forName(paramString3).getClasses()) {
                if (localClass2.getSimpleName().equals(paramString2)) {
                    Field[] localField = localClass2.getFields();
                    int j = localField.length;
                    // The fields are static, hence get(null); the first field with the exact name
                    // wins.
                    for (int k = 0; k < j; k++) {
                        String localString = localField[k].getName();
                        if (localString.equals(paramString1)) {
                            System.out.println(localString);
                            return localField[k].get(null);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any lookup or access failure, such as no R class under the package name, is printed
            // and yields null.
            exception.printStackTrace();
        }
        return null;
    }

    public static int getDrawableId(Context paramContext, String paramString) {
        return getResId(paramContext, paramString, "drawable");
    }

    public static int getStringId(Context paramContext, String paramString) {
        return getResId(paramContext, paramString, "string");
    }

    public static int getLayoutId(Context paramContext, String paramString) {
        return getResId(paramContext, paramString, "layout");
    }

    public static int getAnimId(Context paramContext, String paramString) {
        return getResId(paramContext, paramString, "anim");
    }

    public static final int getIdRes(Context context, String id) {
        return getResId(context, id, "id");
    }
}
