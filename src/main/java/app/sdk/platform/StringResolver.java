/*
 * Fetches an app string by resource name; an unknown name gives ID 0, for which Context.getString
 * throws Resources.NotFoundException.
 */
package app.sdk.platform;

import android.content.Context;

public class StringResolver
{
    public static String getString(Context context, String paramString) {
        String str = context.getString(ResourceLookup.getStringId(context, paramString));
        return str == null ?"":str;
    }
}
