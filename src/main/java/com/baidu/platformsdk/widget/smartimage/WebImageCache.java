/*
 * Caches downloaded images in two tiers: a per-instance map of weak references in memory and, when
 * a cache directory can be created, one file per URL on disk. Keys and file names both come from
 * getCacheKey, which flattens a URL into a single name. put stores in memory at once and queues
 * the disk write on a single-thread executor; get looks in memory, then decodes from disk, rotates
 * per orientation and re-caches. recycle goes through the same executor, so it runs after any disk
 * writes queued before it.
 */
package com.baidu.platformsdk.widget.smartimage;

import app.util2.ExecutorFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class WebImageCache {
	
	public static final String DISK_CACHE_PATH = "/web_image_cache/";
	
	public File cacheDir;
	
	public String diskCachePath;
	
	public boolean diskCacheEnabled = false;
	
	public int maxBitmapSize;
	
	public ExecutorService writeThread;
	
	/**
	 * Weak references: an entry can vanish after garbage collection, and getBitmapFromMemory drops
	 * such stale entries.
	 */
	public ConcurrentHashMap<String, Reference<Bitmap>> memoryCache = new ConcurrentHashMap<String, Reference<Bitmap>>();
	
	/**
	 * 20480 bytes; disk files larger than this cause a 100 ms pause before decoding.
	 */
	public static final int BIG_IMAGE_THRESHOLD = 1024 * 20;
	
	public WebImageCache(Context context) {
		// External storage is preferred when mounted, otherwise the app's internal cache
		// directory; diskCacheEnabled is true only if the directory exists after mkdirs, and
		// diskCachePath stays null when it is false.
		if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdCardDir, "com.baidu.gamesdk" + DISK_CACHE_PATH);
        } else {
            cacheDir = context.getCacheDir();
        }
		
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		diskCacheEnabled = cacheDir.exists();
		
		if (diskCacheEnabled) {
			diskCachePath = cacheDir.getAbsolutePath();
		}
		
		writeThread = ExecutorFactory.newSingleThreadExecutor();
		
		autoCleanupCache(context);
		
		// 40 on screens near 320x480 in either orientation, 80 otherwise.
		maxBitmapSize =  isLowResolution(context) ? 40 : 80;
	}
	
	private void autoCleanupCache(Context context) {
	}
	
	public Bitmap get(String url, int orientation) {
		return get(url, true, orientation);
	}
	
	/**
	 * With bitmapCache false only memory is consulted. On a memory miss the disk copy is decoded;
	 * an OutOfMemoryError clears the memory cache and requests GC, leaving bitmap null, so null is
	 * returned. Only disk-loaded bitmaps are rotated, since memory entries were stored after
	 * rotation.
	 */
	public Bitmap get(String url, boolean bitmapCache, int orientation) {
		Bitmap bitmap = getBitmapFromMemory(url);
		if (!bitmapCache) {
			return bitmap;
		}
		
		if (bitmap == null) {
			try {
				bitmap = getBitmapFromDisk(url);
			} catch (OutOfMemoryError e) {
				modifyMaxBitmapSize();
				System.gc();
			}
			
			bitmap = rotate(bitmap, orientation);
			
			if (bitmap != null) {
				cacheBitmapToMemory(url, bitmap);
			}
		}
		return bitmap;
	}
	
	public void put(String url, Bitmap bitmap) {
		cacheBitmapToMemory(url, bitmap);
		cacheBitmapToDisk(url, bitmap);
	}
	
	public void recycle(final String url) {
		// Queued on writeThread, so a put followed by recycle writes the file before the bitmap is
		// recycled.
		writeThread.execute(new Runnable() {
			
			@Override
			public void run() {
				recycleImpl(url);
			}
		});
		
	}
	
	private void recycleImpl(String url) {
		String key = getCacheKey(url);
		Reference<Bitmap> ref = memoryCache.remove(key);
		if (null != ref) {
			Bitmap bmp = ref.get();
			if (null != bmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	
	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		writeThread.execute(new Runnable() {

			@Override
			public void run() {
				// The bitmap may have been recycled while this task waited in the queue, and
				// compressing it then would fail, so the write is skipped.
				if (bitmap.isRecycled()) {
					return;
				}
				if (diskCacheEnabled) {
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								new File(diskCachePath, getCacheKey(url))), 2048);
						
						// Only URLs ending in .jpg are stored as JPEG; everything else is stored
						// as PNG, both at quality 100.
						if (url.endsWith(".jpg")) {
							bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, bos);
						} else {
							bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bos);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.flush();
								bos.close();
							} catch (IOException ignore) {
							} 
						}
					}
				}
			}
		});
	}
	
	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		String cacheKey = getCacheKey(url);
		memoryCache.put(cacheKey, new WeakReference<Bitmap>(bitmap));
	}
	
	public void modifyMaxBitmapSize() {
		// Example: with 5 entries cached, maxBitmapSize becomes 4 and then all entries are
		// dropped.
		maxBitmapSize = memoryCache.size() - 1;
		memoryCache.clear();
	}
	
	public void clear() {
		// 清除所有缓存
		memoryCache.clear();
		// Null when the disk cache is disabled, so only memory is cleared.
		if (null == diskCachePath) {
			return;
		}
		File file = new File(diskCachePath);
		if (!file.exists() || !file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		if (null == files) {
			return;
		}
		// Only plain files directly inside the cache directory are deleted; subdirectories are
		// left in place.
		for (File f : files) {
			if (f.exists() && f.isFile()) {
				f.delete();
			}
		}
	}
	
	public void remove(String url) {
		if (null == url) {
			return;
		}
		
		memoryCache.remove(getCacheKey(url));
		File file = new File(diskCachePath, getCacheKey(url));
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
	
	private Bitmap getBitmapFromMemory(String url) {
		String cacheKey = getCacheKey(url);
		Reference<Bitmap> bmpRef = memoryCache.get(cacheKey);
		Bitmap bmp = null;
		if (null != bmpRef) {
			bmp = bmpRef.get();
			if (null == bmp) {
				// cleanup
				memoryCache.remove(cacheKey);
			}
		}
		return bmp;
	}
	
	private Bitmap getBitmapFromDisk(String url) {
		if (diskCacheEnabled) {
			String filePath = getFilePath(url);
			File file = new File(filePath);
			if (file.exists()) {
				if (file.length() > BIG_IMAGE_THRESHOLD) {
					// 如果是大图的话sleep下再decode文件
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				return BitmapFactory.decodeFile(filePath);
			}
		}
		return null;
	}
	
	private String getCacheKey(String url) {
		if (null == url) {
			throw new RuntimeException("Null url passed in");
		}
		return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}
	
	/**
	 * Resolves to the same location the disk writer uses through new File(diskCachePath, key).
	 */
	private String getFilePath(String url) {
		return new StringBuilder()
			.append(diskCachePath)
			.append("/")
			.append(getCacheKey(url))
			.toString();
	}
	
	public static boolean isLowResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		final int width = display.getWidth();
		@SuppressWarnings("deprecation")
		final int height = display.getHeight();
		// True for screens of about 320x480 in portrait or landscape, within 20 pixels on each
		// side.
		return (isRange(height, 320) && isRange(width, 480))
				|| (isRange(height, 480) && isRange(width, 320));
	}

	public static boolean isRange(int testValue, int standardValue) {
		final int offset = 20;
		// Inclusive window: isRange(300, 320) and isRange(340, 320) are true, isRange(341, 320) is
		// false.
		return testValue >= (standardValue - offset)
				&& testValue <= (standardValue + offset);
	}
	
	/**
	 * rotate image
	 * @param original
	 * @param orientation
	 * @return rotated bitmap
	 */
	
	public static Bitmap rotate(Bitmap original, int orientation) {
		// Returns the input unchanged for null, orientation 0, a square bitmap, a landscape bitmap
		// with orientation 2 or a portrait one with orientation 1; every other case rotates by 90
		// degrees.
		if (original == null)
			return original;
		
		if (orientation == 0) {
			return original;
		}

		int oWidth = original.getWidth();
		int oHeight = original.getHeight();
		if (oWidth == oHeight) {
			return original;
		}
		
		if (oWidth > oHeight && orientation == 2) {
			return original;
		}
		
		if (oWidth < oHeight && orientation == 1) {
			return original;
		}
		
		Bitmap rotated = null;
		Matrix rotationMatrix = new Matrix();
		rotationMatrix.reset();
		float rotation = 90f;
		rotationMatrix.setRotate(rotation);
		try {
			rotated = Bitmap.createBitmap(original, 0, 0, oWidth, oHeight, rotationMatrix, true);
		} catch (OutOfMemoryError oe) {
		}
		// The original is recycled whether or not rotation succeeded, so callers must use only the
		// returned bitmap, which is null if allocation ran out of memory.
		original.recycle();
		return rotated;
	}
}
