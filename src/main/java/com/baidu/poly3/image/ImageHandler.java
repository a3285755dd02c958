/*
 * Main-thread handler that takes LoadResult messages from loading tasks and puts the bitmap into
 * its ImageView, but only while the view still exists and still wants that URL.
 */
package com.baidu.poly3.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.poly3.util.Logger;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler
{
	public ImageHandler()
	{
		// Bound to the main looper, so setImageBitmap runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
	}

	@Override public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		LoadResult result = (LoadResult) msg.obj;

		WeakReference<ImageView> imageRef = result.imageRef;

		// A cleared weak reference means the view was collected, so the result is dropped.
		if (imageRef != null && imageRef.get() != null)
		{
			ImageView imageView = imageRef.get();
			String url = (String) imageView.getTag();

			// 确保是最后一次数据
			if (url.equals(result.url))
			{
				// The tag holds the URL that displayResized most recently requested for this view,
				// so an older result that arrives late is not shown.
				imageView.setImageBitmap(result.bitmap);
			}
			else
			{
				Logger.info("不是最新数据");
			}

		}
	}

}
