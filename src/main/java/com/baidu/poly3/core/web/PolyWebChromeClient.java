/*
 * Keeps at most one pending file-chooser callback. The host activity must pass the result of
 * request 101 to handleFileResult, which answers the page and clears the callback.
 */
package com.baidu.poly3.core.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web view's chrome client: a page's file input opens the system file chooser with request
 * code 101, and the chosen file goes back to the page through handleFileResult.
 */
public class PolyWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public PolyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A new chooser opened while one is pending first answers the old callback with null, so
        // the earlier input is not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), 101);
        } catch (Exception e) {
            // If no activity can take the intent, the callback is dropped and false tells WebView
            // this client did not keep it.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void handleFileResult(Intent data) {
        if (filePathCallback == null) {
            return;
        }
        // A cancelled chooser gives null data, which reaches the page as null. The callback is
        // then cleared so a second result is ignored.
        Uri uri = data == null ? null : data.getData();
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
