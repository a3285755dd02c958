/*
 * Stores downloaded image bytes in a disk LRU cache under a "bitmap" folder and decodes them back
 * into bitmaps. The constructor picks the folder and opens the cache. downloadToCache streams a
 * URL into an entry keyed by CacheKeys.toCacheKey. load reads that same key and decodes it, scaled
 * down when a size is given. If opening fails, diskLruCache stays null and both methods return
 * without doing anything.
 */
package com.baidu.poly3.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.baidu.poly3.bitmap.BitmapDecoder;
import com.baidu.poly3.bitmap.CacheKeys;
import com.baidu.poly3.disklru.DiskLruCache;
import com.baidu.poly3.image.BitmapDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskBitmapCache
{
	private DiskLruCache diskLruCache;

	public DiskBitmapCache(Context context)
	{
		File cacheDir = getDiskCacheDir(context, "bitmap");

		// The directory is created before opening so the cache has a place for its files.
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}

		try
		{
			// The size cap is 10 * 1024 * 1024 = 10485760 bytes, and index 0 is the only value
			// slot used per entry; an IOException here leaves diskLruCache null.
			diskLruCache = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void downloadToCache(String url)
	{
		if (diskLruCache == null) return;

		String cacheKey = CacheKeys.toCacheKey(url);

		try
		{
			DiskLruCache.Editor edit = diskLruCache.edit(cacheKey);

			// When edit returns no editor, nothing is downloaded for this key in this call.
			if (edit != null)
			{
				OutputStream out = edit.newOutputStream(0);

				// downloadTo closes the entry stream itself, so the bytes are flushed before
				// commit; a failed or partial download is aborted so no incomplete entry becomes
				// readable.
				if (BitmapDownloader.downloadTo(url, out))
				{
					edit.commit();
				}
				else
				{
					edit.abort();
				}

				diskLruCache.flush();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	public Bitmap load(String url, int width, int height) throws IOException
	{
		if (diskLruCache == null) return null;

		Bitmap bitmap = null;
		String cacheKey = CacheKeys.toCacheKey(url);
		DiskLruCache.Snapshot snapShot = diskLruCache.get(cacheKey);

		if (snapShot != null)
		{
			try
			{
				// The cast exposes getFD, which both decoding paths read from.
				FileInputStream fileInputStream = (FileInputStream) snapShot.getInputStream(0);

				// Only a positive width and a positive height together select sampled decoding;
				// the 0,0 passed by display decodes at full size.
				if (width > 0 && height > 0)
				{
					bitmap = BitmapDecoder.decodeSampledBitmap(fileInputStream.getFD(), width, height);
				}
				else
				{
					bitmap = BitmapFactory.decodeFileDescriptor(
							fileInputStream.getFD());
				}
			} finally
			{
				// Closing in finally releases the entry even when decoding throws.
				snapShot.close();
			}
		}

		return bitmap;
	}

	public File getDiskCacheDir(Context context, String uniqueName)
	{
		String cachePath;

		// The external cache is used only when storage is mounted and the directory exists;
		// otherwise, or if reading its path throws, the internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null)
		{
			try
			{
				cachePath = context.getExternalCacheDir().getPath();
			} catch (Exception e)
			{
				e.printStackTrace();
				cachePath = context.getCacheDir().getPath();
			}
		}
		else
		{
			cachePath = context.getCacheDir().getPath();
		}

		return new File(cachePath + File.separator + uniqueName);
	}
}
