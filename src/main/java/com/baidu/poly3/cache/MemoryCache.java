/*
 * In-memory bitmap cache keyed by CacheKeys.toCacheKey(url), so callers pass raw URLs and hit the
 * same key the disk cache uses.
 */
package com.baidu.poly3.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.baidu.poly3.bitmap.CacheKeys;

public class MemoryCache
{
	private LruCache<String, Bitmap> lruCache;

	public MemoryCache()
	{
		// 按照1/8的最大内存设置缓存大小，单位kb
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// The limit and sizeOf are both in KB; for example, a 256 MB heap gives 262144 / 8 = 32768
		// KB.
		cacheSize = cacheSize / 8;

		lruCache = new BitmapLruCache(this, cacheSize);
	}

	// 从内存中读取图片
	private Bitmap getCached(String key)
	{
		return lruCache.get(key);
	}

	public Bitmap get(String url)
	{
		return getCached(CacheKeys.toCacheKey(url));
	}

	public void put(String url, Bitmap bitmap)
	{
		String key = CacheKeys.toCacheKey(url);

		// An existing entry is kept and the new bitmap is dropped, so the first bitmap stored for
		// a URL wins.
		if (getCached(key) == null)
		{
			lruCache.put(key, bitmap);
		}

		//存在就不放入了
	}
}
