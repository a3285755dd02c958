package com.baidu.poly3.image;

import android.widget.ImageView;

/**
 * Displays the image at a url in a view.
 */
public interface ImageDisplayer
{
	/**
	 * 加载并显示图片
	 *
	 * @param imageView
	 * 		显示图片的{@link ImageView}
	 * @param url
	 * 		图片url
	 */
	void display(ImageView imageView, String url);
}
