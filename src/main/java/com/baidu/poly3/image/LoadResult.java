/*
 * Data carrier sent as Message.obj from LoadTask to ImageHandler, holding the target view, the URL
 * it was loaded for, and the bitmap, which may be null.
 */
package com.baidu.poly3.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LoadResult
{
	public WeakReference<ImageView> imageRef;
	public String                   url;
	public Bitmap                   bitmap;

	public LoadResult(WeakReference<ImageView> imageRef, String url, Bitmap bitmap)
	{
		this.imageRef = imageRef;
		this.url = url;
		this.bitmap = bitmap;
	}
}
