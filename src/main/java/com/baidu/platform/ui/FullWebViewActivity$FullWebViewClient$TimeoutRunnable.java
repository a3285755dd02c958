/*
 * Posted eight seconds after a page starts loading. If that page still has not finished, it
 * reports the load through the client's error path and enqueues a tracking record.
 */
package com.baidu.platform.ui;

import app.tracking.TagRecord;
import app.tracking.TagUploader;

import android.webkit.WebView;

public class FullWebViewActivity$FullWebViewClient$TimeoutRunnable
        implements Runnable
{
    public final WebView view;
    public final String url;
    public final FullWebViewActivity$FullWebViewClient client;
    public FullWebViewActivity$FullWebViewClient$TimeoutRunnable(FullWebViewActivity$FullWebViewClient client, WebView webview, String url)
    {
        this.client = client;
        this.view = webview;
        this.url = url;
    }

    public void run()
    {
        // The client resets pageFinished on every page start, so this reports only when no finish
        // has arrived since then. A finishing activity is skipped.
        if (!client.pageFinished && !client.activity.isFinishing())
        {
            client.onReceivedError(view, 540, "\u8BF7\u6C42\u8D85\u65F6", url);
            TagUploader.enqueue(FullWebViewActivity.getHostContext(client.activity), TagRecord.create(53));
        }
    }
}
