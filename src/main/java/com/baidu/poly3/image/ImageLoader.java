/*
 * Singleton image loader. displayResized serves a memory-cache hit directly; otherwise it queues a
 * LoadTask, which checks the disk cache, downloads if needed and posts the result to an
 * ImageHandler on the main looper. The caches and handler are static so LoadTask can reach them
 * through getMemoryCache and getDiskCache.
 */
package com.baidu.poly3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.poly3.cache.DiskBitmapCache;
import com.baidu.poly3.cache.MemoryCache;
import com.baidu.poly3.thread.ThreadPoolUtil;

import java.lang.ref.WeakReference;

public class ImageLoader implements ImageDisplayer
{
	private static ImageHandler    mainHandler;
	private Context     context;
	private static ImageLoader instance;

	private static MemoryCache memoryCache;
	private static DiskBitmapCache diskCache;

	private ImageLoader(Context context)
	{
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		 memoryCache = new MemoryCache();
		diskCache=new DiskBitmapCache(context);

		mainHandler = new ImageHandler();
	}

	public static MemoryCache getMemoryCache()
	{
		// Creates a cache lazily if no ImageLoader has been constructed yet.
		if (memoryCache == null) memoryCache = new MemoryCache();

		return memoryCache;
	}

	public static ImageLoader getInstance(Context context)
	{
		// Double-checked creation: the context from the first call is used, and later context
		// arguments are ignored.
		if (instance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (instance == null)
				{
					instance = new ImageLoader(context);
				}
			}
		}

		return instance;
	}

	@Override public void display(ImageView imageView, String url)
	{
		displayResized(imageView, url, 0, 0);
	}

	public void displayResized(final ImageView imageView, final String url, int width, int height)
	{
		if (imageView == null)
		{
			return;
		}

		// The tag is set before any lookup so ImageHandler can reject results for URLs this view
		// no longer shows.
		imageView.setTag(url);

		Bitmap bitmap = memoryCache.get(url);

		// A memory hit is shown immediately without starting a background task.
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}


		// The weak reference lets the view be collected while the task is still running.
		WeakReference<ImageView> imageRef = new WeakReference<>(imageView);

		ThreadPoolUtil.execute(new LoadTask(context, mainHandler, url, imageRef, width, height));
	}

	public static DiskBitmapCache getDiskCache(Context context)
	{
		// Created lazily with the given context if the loader has not built one.
		if (diskCache == null)
		{
			diskCache = new DiskBitmapCache(context);
		}

		return diskCache;
	}
}
