/*
 * Resolves resource ids by name through ResourceIds, then reads the color, string or formatted
 * string from the context's Resources; getDrawable takes an id directly.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.res.ResourceIds;

public class ResourceUtil {
	public static int getColorByName(Context context, String name) {
		return context.getResources().getColor(ResourceIds.getColorId(context, name));
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

	/**
	 * The arguments fill the format specifiers of the named string resource.
	 */
	public static String getFormattedString(Context context, String paramString, Object... paramArrayOfObject) {
		return context.getString(ResourceIds.getStringId(context, paramString), paramArrayOfObject);
	}

	public static String getStringByName(Context context, String name) {
		return context.getString(ResourceIds.getStringId(context, name));
	}
}
