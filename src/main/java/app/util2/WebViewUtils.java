/*
 * Applies one fixed set of WebView settings and a plain WebViewClient to the view it is given.
 */
package app.util2;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

	/** Settings for the platform's pay pages: scripts and storage on, links open in the view. */
	public static void setupWebView(Activity activity, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient());
	}
}
