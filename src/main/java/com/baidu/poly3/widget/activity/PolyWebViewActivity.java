/*
 * Shows one URL from the intent in an in-app WebView, with JavaScript and DOM storage enabled and
 * file access and saved form data disabled. The toolbar back icon and the hardware back key both
 * call goBack. goBack walks the WebView history and finishes the activity once there is no page
 * left to return to. Results for request code 101 are handed to the PolyWebChromeClient.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.poly3.R;
import com.baidu.poly3.core.web.PolyWebChromeClient;

public class PolyWebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private PolyWebChromeClient chromeClient;

    /**
     * Builds the launch intent; loadUrlFromIntent reads the url extra it sets.
     */
    public static Intent createIntent(Context context, String str) {
        Intent intent = new Intent(context, PolyWebViewActivity.class);
        intent.putExtra("url", str);
        return intent;
    }

    private void setupWebView() {
        webView = findViewById(R.id.poly_web_view);
        WebSettings settings = webView.getSettings();
        // Enabling JavaScript is wrapped in a try block, so a failure there does not stop the
        // remaining settings from being applied.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(0);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        // These two setters exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new PolyWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    private void loadUrlFromIntent() {
        String stringExtra = getIntent().getStringExtra("url");
        // A null or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(stringExtra)) {
            webView.loadUrl(stringExtra);
        }
    }

    private void goBack() {
        if (webView == null || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    private void initView() {
        findViewById(R.id.poly_back_icon).setOnClickListener(this);
        setupWebView();
        loadUrlFromIntent();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // The chrome client is null only until setupWebView has run.
        if (101 == i && chromeClient != null) {
            chromeClient.handleFileResult(intent);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.poly_back_icon == id) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_poly_web_view);
        initView();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the Android back key. It is consumed here so that it walks the page
        // history before closing the activity.
        if (4 != i) {
            return super.onKeyDown(i, keyEvent);
        }
        goBack();
        return true;
    }
}
