/*
 * Contract for an in-memory store that maps string keys to bitmaps.
 */
package image.loader;

import android.graphics.Bitmap;

public interface BitmapCache {
    Bitmap get(String key);
    boolean put(String key,Bitmap value);
}
