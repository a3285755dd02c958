/*
 * Keeps bitmaps in memory under strong references up to a total byte budget, and evicts the least
 * recently used entries once a put pushes the total over maxSize. get, put and each eviction step
 * lock the instance while they touch the access-ordered map and the running size.
 */
package image.loader;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用强引用管理Bitmap的lrucache
 */
public class LruBitmapCache implements BitmapCache {
    public final LinkedHashMap<String, Bitmap> map;
    /**
     * Sum of sizeOf over all stored bitmaps, in bytes.
     */
    public int size;
    public int maxSize;

    public LruBitmapCache(int maxSize){
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The true flag orders entries by access, so get moves a key to the end and the iterator's
        // first entry is the least recently used.
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    @Override
    public final Bitmap get(String key){
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            return map.get(key);
        }
    }


    public final void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                // Evicts the oldest entry first; with maxSize 1000 and entries of 600 then 500
                // bytes, the 600-byte one goes and size drops to 500.
                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                if(toEvict == null){
                    break;
                }
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(key, value);
            }
        }
    }

    @Override
    public final boolean put(String key, Bitmap value){
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // When a key is replaced, the new size is added and the old one subtracted, so each
            // key is counted once.
            size += sizeOf(key, value);
            Bitmap previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
        }
        trimToSize(maxSize);
        return true;
    }
    /**
     * Bytes per row times rows: a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
     */
    public final int sizeOf(String key, Bitmap value){

        return value.getRowBytes()*value.getHeight();
    }
}
