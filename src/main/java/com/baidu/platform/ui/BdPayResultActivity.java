/*
 * Shows a payment outcome: loads the first given URL in a JavaScript-enabled web view and shows
 * the optional toast text.
 */
package com.baidu.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Pay result page for orders whose server answer carries a notify page: it shows the first of
 * the "urls" extra in a web view and the "toast" extra, the result text, as a toast.
 */
public class BdPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps page navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String[] urls = getIntent().getStringArrayExtra("urls");
        // A missing or empty array, or an empty first entry, leaves the web view blank; URLs after
        // the first are ignored.
        if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
            webView.loadUrl(urls[0]);
        }
        String toast = getIntent().getStringExtra("toast");
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
        }
    }
}
