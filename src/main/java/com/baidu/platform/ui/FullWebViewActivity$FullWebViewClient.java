/*
 * Serves as the web view client for FullWebViewActivity and shares that activity's fields through
 * its static accessors. Each page start records the URL and arms an 8-second timeout on a
 * main-looper handler, and onPageFinished cancels that timeout. A failure on an http(s) URL sets
 * the activity's error flag and swaps the web view for the net-error layout. Web links are
 * reloaded in the same view with extra headers. Other schemes open an external app only when one
 * can handle the intent and the URL matches a configured prefix.
 */
package com.baidu.platform.ui;

import app.sdk.login.SdkFacade;
import app.sdk.request.SdkSettings;
import app.tracking.TagRecord;
import app.tracking.TagUploader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class FullWebViewActivity$FullWebViewClient
        extends WebViewClient
{
    /**
     * Cleared in onPageStarted and set in onPageFinished, so it is true only between a completed
     * load and the next start.
     */
    public boolean pageFinished;
    public final FullWebViewActivity activity;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread; this one handler
     * holds at most the single pending timeout.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public FullWebViewActivity$FullWebViewClient(FullWebViewActivity activity)
    {
        this.pageFinished = false;
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url)
    {
        // When the activity was launched with the hidden pass-back flag, a style hiding the
        // element with id goBack is injected; evaluateJavascript needs API 19, so older devices
        // skip it.
        if (activity.hideGoBack && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            FullWebViewActivity.getWebView(activity).evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '#goBack{display:none;}'; document.head.appendChild(style);", null);
        super.onPageFinished(view, url);
        pageFinished = true;
        // Cancels the pending timeout so it cannot fire for a page that did load.
        timeoutHandler.removeCallbacksAndMessages(null);
        view.getTitle();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Same injection as in onPageFinished, run again for the page now starting.
        if (activity.hideGoBack && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            FullWebViewActivity.getWebView(activity).evaluateJavascript("var style = document.createElement('style'); style.innerHTML = '#goBack{display:none;}'; document.head.appendChild(style);", null);
        CookieManager.getInstance().getCookie(url);
        // GameJsBridge.getAccessToken compares this URL's host with the launch URL, so it must be
        // updated on every navigation.
        activity.currentPageUrl = url;
        super.onPageStarted(view, url, favicon);
        TagUploader.enqueue(FullWebViewActivity.getHostContext(activity), TagRecord.create(76));
        pageFinished = false;
        // Reports a timeout if the page has not finished loading within 8 seconds
        timeoutHandler.removeCallbacksAndMessages(null);
        FullWebViewActivity$FullWebViewClient$TimeoutRunnable runnable = new FullWebViewActivity$FullWebViewClient$TimeoutRunnable(this, view, url);
        timeoutHandler.postDelayed(runnable, 8000L);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Stored for every error, so the activity's retry button reloads the most recent failing
        // URL.
        FullWebViewActivity.setFailingUrl(activity, failingUrl);
        // Only web URLs switch to the error screen; failures for other schemes leave the view as
        // it is.
        if ((FullWebViewActivity.getFailingUrl(activity).startsWith("http")) || (FullWebViewActivity.getFailingUrl(activity).startsWith("https")))
        {
            FullWebViewActivity.setNetErrorOccurred(activity, true);
            if (FullWebViewActivity.getWebView(activity) != null)
                FullWebViewActivity.getWebView(activity).clearCache(true);
            // The activity's netErrorOccurred flag, set just above, stops onProgressChanged from
            // making the view visible again at 100%; getVisibility() != 0 means the layout is not
            // already VISIBLE.
            view.setVisibility(View.GONE);
            if ((FullWebViewActivity.getNetErrorLayout(activity) != null) && (FullWebViewActivity.getNetErrorLayout(activity).getVisibility() != 0))
                FullWebViewActivity.getNetErrorLayout(activity).setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        handler.useHttpAuthUsernamePassword();
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Any certificate error cancels the load, so such a page is not shown.
        if (handler != null)
            handler.cancel();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true tells WebView the load was handled here, so web links stay in this view
        // but carry the custom headers.
        if ((url.startsWith("http")) || (url.startsWith("https")))
        {
            Map<String, String> headers = new HashMap<>();
            // The Referer header is set to the target URL itself.
            headers.put("Referer", url);
            // Uses the same setting that GameJsBridge.isGrayMode reports to page scripts.
            if (SdkSettings.getInstance().isLoginRequired())
                headers.put("Gray", "1");
            view.loadUrl(url, headers);
            return true;
        }
        try
        {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // No installed app handles the URL: a toast is posted to the view's thread and the
            // navigation is dropped.
            if (intent.resolveActivity(activity.getPackageManager()) == null)
            {
                view.post(new FullWebViewActivity$FullWebViewClient$AppNotInstalledToast(this));
                return true;
            }
            // '#'-separated list of URL prefixes that may be opened by an external app
            String prefixList = SdkFacade.getInstance().getSupportSchemes(FullWebViewActivity.getHostContext(activity));
            if (!TextUtils.isEmpty(prefixList))
            {
                String[] prefixes = prefixList.split("#");
                if ((prefixes != null) && (prefixes.length > 0))
                    for (int i = 0; i < prefixes.length; i++)
                    {
                        String prefix = prefixes[i];
                        if ((!TextUtils.isEmpty(prefix)) && (url.startsWith(prefix)))
                        {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // hostContext is the activity itself, set in onCreate; NEW_TASK is
                            // added before starting.
                            activity.hostContext.startActivity(intent);
                            return true;
                        }
                    }
            }
        }
        catch (Exception e)
        {
        }
        // Reached when the prefix list is empty, no prefix matches, or anything in the try block
        // throws; WebView then tries to load the URL itself.
        return false;
    }

}
