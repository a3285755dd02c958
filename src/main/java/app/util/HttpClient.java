/*
 * Sends one form-encoded POST per call and reads the whole answer into memory.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

	/**
	 * Posts the form body to the URL and returns the answer's bytes; null when the answer is not
	 * HTTP 200 or the connection fails.
	 */
	public static ByteArrayOutputStream request(Context context, String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10000 ms each for connecting and for reading; a timeout ends in the catch and gives
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// A null body sends an empty POST. The text is sent as UTF-8 with no escaping, so the
			// caller passes an already form-encoded body.
			out.write(body == null ? new byte[0] : body.getBytes("utf-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// answer's body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return and the catch.
				conn.disconnect();
			}
		}
	}
}
