/*
 * Entry point for image display that forwards to a single ImageDisplayer, which defaults to the
 * ImageLoader singleton built from AppContext.
 */
package com.baidu.poly3.image;

import android.widget.ImageView;

import com.baidu.poly3.app.AppContext;

/**
 * 图片加载管理器
 */
public class ImageManager
{
	private static      ImageManager instance;
	private             ImageDisplayer      loader;

	public ImageManager(ImageDisplayer loader)
	{
		this.loader = loader;
	}
	public static void init(ImageDisplayer loader)
	{
		// Only the first loader passed is kept; later init calls, including the one inside
		// getInstance, change nothing.
		if (instance == null)
		{
			synchronized (ImageManager.class)
			{
				if (instance == null)
				{
					instance = new ImageManager(loader);
				}
			}
		}
	}
	public static ImageManager getInstance()
	{
		init(ImageLoader.getInstance(AppContext.getContext()));

		return instance;
	}

	public void display(ImageView imageView, String url)
	{
		// A null loader turns display into a no-op.
		if (loader != null)
		{
			loader.display(imageView, url);
		}
	}

}
