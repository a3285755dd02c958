/*
 * Opens a full-screen page for a title and a piece of content passed as intent extras. show packs
 * them into the intent and starts the activity, and onCreate reads them back to fill the title bar
 * and the web view. The close mark just finishes the activity.
 */
package com.baidu.platformsdk;

import app.res.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/** A page with a title and a web view: a web address is loaded, any other content shown as HTML. */
public class WebActivity extends Activity {

    /**
     * Works with any context; the title and content travel as the "title" and "content" extras
     * that onCreate reads.
     */
    public static void show(Context context, String title, String content) {
        Intent intent = new Intent(context, WebActivity.class);
        // A context that is not an activity, such as an application context, needs a new task to
        // start an activity; without the flag, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayoutId(this, "bdp_activity_web"));
        ((TextView) findViewById(ResourceIds.getViewId(this, "txtTitle"))).setText(getIntent().getStringExtra("title"));
        findViewById(ResourceIds.getViewId(this, "imgClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(ResourceIds.getViewId(this, "webView"));
        // A plain WebViewClient keeps link taps inside this web view instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra("content");
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            webView.loadUrl(content);
        } else {
            // With a null base URL, relative links in the HTML don't resolve to any site. Null
            // content shows an empty page.
            webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }
    }
}
