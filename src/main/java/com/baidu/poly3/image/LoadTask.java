/*
 * Runnable run on a thread pool that obtains a bitmap for one URL and posts it, together with the
 * view and URL, to the main-thread handler as a LoadResult. loadBitmap tries the disk cache first,
 * then a download into the disk cache, then a direct network decode.
 */
package com.baidu.poly3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoadTask implements Runnable
{
	private Context    context;
	private Handler    handler;
	private String     url;
	private WeakReference<ImageView> imageRef;
	private int width, height;

	public LoadTask(Context context, Handler handler,
					String url, WeakReference<ImageView> imageRef, int width, int height)
	{
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.url = url;
		this.imageRef = imageRef;
		this.width = width;
		this.height = height;
	}

	private Bitmap loadBitmap(String url, int width, int height)
	{
		Bitmap bitmap = null;

		try
		{
			// A disk hit is copied into the memory cache so the next displayResized call for this
			// URL returns immediately.
			bitmap = ImageLoader.getDiskCache(context).load(url, width, height);
			if (bitmap != null)
			{
				ImageLoader.getMemoryCache().put(url, bitmap);
				return bitmap;
			}
			else
			{
				// Downloading and then reloading decodes at the requested size; this bitmap is
				// returned without being put into the memory cache.
				ImageLoader.getDiskCache(context).downloadToCache(url);

				bitmap = ImageLoader.getDiskCache(context).load(url, width, height);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if (bitmap == null)
		{
			// Last resort after a failed download, a failed decode or an IOException; it decodes
			// at full size and is not cached.
			bitmap = BitmapDownloader.download(url);
		}

		return bitmap;
	}

	@Override public void run()
	{
		Bitmap bitmap = loadBitmap(url, width, height);

		if (handler != null)
		{
			LoadResult result = new LoadResult(imageRef, url, bitmap);
			// The what code is 1, but ImageHandler reads only obj; a null bitmap is still posted
			// and set on a matching view.
			handler.obtainMessage(1, result).sendToTarget();
		}
	}
}
