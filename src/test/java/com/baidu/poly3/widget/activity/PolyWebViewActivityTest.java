/*
 * Builds PolyWebViewActivity from its own createIntent and checks that its WebView loaded exactly
 * that URL with JavaScript enabled, and that the back icon finishes the activity.
 */
package com.baidu.poly3.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.baidu.poly3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolyWebViewActivityTest {
    @Test
    public void loadsItsUrlAndBackClosesIt() {
        PolyWebViewActivity activity = Robolectric.buildActivity(PolyWebViewActivity.class,
                PolyWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/agreement"))
                .setup().get();
        WebView webView = activity.findViewById(R.id.poly_web_view);
        // Robolectric's WebView shadow records the last loadUrl, so nothing is fetched.
        assertEquals("http://127.0.0.1/agreement", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        activity.findViewById(R.id.poly_back_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
