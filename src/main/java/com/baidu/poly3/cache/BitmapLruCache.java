/*
 * Bitmap LRU cache whose capacity is counted in kilobytes, keeping a reference to the MemoryCache
 * that creates it.
 */
package com.baidu.poly3.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final MemoryCache memoryCache;

    BitmapLruCache(MemoryCache memoryCache, int size) {
        super(size);
        this.memoryCache = memoryCache;
    }

    /**
     * Integer division rounds down, so a bitmap smaller than 1024 bytes counts as 0 KB.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // 单位为kb
        return value.getByteCount() / 1024;
    }
}
