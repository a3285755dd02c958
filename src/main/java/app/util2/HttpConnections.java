/*
 * A network check plus a connection factory. open is the same as openConnection, and both return
 * an unconnected HttpURLConnection set up for a request with a body.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Connections for the platform's requests: ready to write a body, with time limits. */
public class HttpConnections {
	private static final int TIMEOUT_MS = 20000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing ConnectivityManager and no active network both give false.
		return info != null && info.isConnected();
	}

	public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setDoInput(true);
		// With output enabled, writing to the connection's output stream turns a default GET into
		// a POST.
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		return connection;
	}

	public static HttpURLConnection open(Context context, URL url) throws IOException {
		return openConnection(context, url);
	}
}
