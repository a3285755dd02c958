/*
 * Fetches images over HTTP. download decodes the response straight into a Bitmap, while downloadTo
 * copies the raw bytes into a caller-supplied stream such as a disk cache entry. Both report
 * failure through their return value instead of throwing.
 */
package com.baidu.poly3.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.poly3.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载bitmap
 */
public class BitmapDownloader
{
	public static Bitmap download(String src)
	{
		BufferedInputStream in = null;
		Bitmap bitmap = null;

		try
		{
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			/*
			* 这样就可以返回一个输入流，读取服务器端的Response的内容了，这里输入流就是一个InputStream。
			 */
			in = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
			// Any failure, such as a bad URL, a network error or undecodable data, leaves bitmap
			// null.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			FileUtil.closeQuietly(in);
		}

		return bitmap;
	}

	public static boolean downloadTo(String src, OutputStream out)
	{
		BufferedInputStream in = null;
		BufferedOutputStream bOut = null;

		try
		{
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			/*
			* 这样就可以返回一个输入流，读取服务器端的Response的内容了，这里输入流就是一个InputStream。
			 */
			in = new BufferedInputStream(connection.getInputStream());

			// Buffering is layered over the caller's stream, so closing bOut later also closes
			// out.
			bOut = new BufferedOutputStream(out);

			byte[] buffer = new byte[8 * 1024];

			int count;

			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((count = in.read(buffer)) != -1)
			{
				bOut.write(buffer, 0, count);
			}

			// True is returned only after the whole body has been copied; the finally block still
			// runs first.
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing bOut flushes its buffered bytes into out before the caller commits the
			// entry; if bOut was never created, out itself is handed over to be closed.
			FileUtil.closeQuietly(in, bOut != null ? bOut : out);
		}



		return false;
	}
}
