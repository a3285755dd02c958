/*
 * Shows the announcement page from the shared operation config in an embedded WebView, with a
 * loading view, a network error view with a retry button, and a close button. All of this is built
 * in bindData, which does nothing when the config or its announce URL is missing. Load state is
 * shared through currentUrl, loadFailed and pageUrl: the web clients and the script bridge write
 * them, and the retry button and the bridge read them. The bridge hands out the login token only
 * while the page last started has the same scheme and host as the announce URL.
 */
package app.webview;

import app.container.EventType;
import app.operate.model.OperateConfig;
import app.sdk.login.SdkFacade;
import app.sdk.request.SdkSettings;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.ui.BaseView;
import app.res.ResourceIds;
import sdk.core.PlatformSdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.widget.LollipopFixedWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWebView extends BaseView {

    /**
     * Set in bindData together with the other views. All of them stay null when bindData returns
     * early.
     */
    public ImageView closeButton;

    /**
     * The context given to the constructor. It is used for resource lookups, the package manager,
     * toasts and starting activities.
     */
    public Context context2;


    /**
     * URL of the last failed load, recorded by onReceivedError or the bridge's onNetError. Retry
     * reloads it only when it is not null.
     */
    public String currentUrl = null;
    public View errorView = null;
    public Button retryButton;
    /**
     * True after a failed http(s) load. While it is set, onProgressChanged does not show the
     * WebView again; retry clears it.
     */
    public boolean loadFailed = false;

    public LollipopFixedWebView webView;
    public View loadingView;

    /**
     * URL of the page last started. It is written in onPageStarted and read by bridge methods,
     * which the WebView calls on its own background thread, so the field is volatile.
     */
    private volatile String pageUrl;


    /**
     * These static accessors are used by the anonymous classes below. Each setter returns the
     * value it stored.
     */
    public static String setCurrentUrl(FloatWebView floatwebView, String string) {
        floatwebView.currentUrl = string;
        return string;
    }

    public static boolean setLoadFailed(FloatWebView floatwebView, boolean bl) {
        floatwebView.loadFailed = bl;
        return bl;
    }

    public static String getCurrentUrl(FloatWebView floatwebView) {
        return floatwebView.currentUrl;
    }

    public static boolean isLoadFailed(FloatWebView floatwebView) {
        return floatwebView.loadFailed;
    }

    public static LollipopFixedWebView getWebView(FloatWebView floatwebView) {
        return floatwebView.webView;
    }

    public static View getErrorView(FloatWebView floatwebView) {
        return floatwebView.errorView;
    }

    public static View getLoadingView(FloatWebView floatwebView) {
        return floatwebView.loadingView;
    }

    public static Context getContext(FloatWebView floatwebView) {
        return floatwebView.context2;
    }

    /**
     * Compares only scheme and host, ignoring case; path, port and query are not checked. A page
     * on the announce host under another path matches, but the same host over another scheme does
     * not. A missing config, a missing page URL or a missing announce URL gives false.
     */
    private boolean isAnnouncePage(String url) {
        OperateConfig operateConfig = FloatWindow.sharedConfig;
        if (operateConfig == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(operateConfig.getAnnounceUrl())) {
            return false;
        }
        Uri announceUri = Uri.parse(operateConfig.getAnnounceUrl());
        Uri pageUri = Uri.parse(url);
        String announceHost = announceUri.getHost();
        String announceScheme = announceUri.getScheme();
        return announceHost != null && announceScheme != null
                && announceHost.equalsIgnoreCase(pageUri.getHost())
                && announceScheme.equalsIgnoreCase(pageUri.getScheme());
    }


    /**
     * Only stores the context. The view tree is built later in bindData.
     */
    public FloatWebView(Context context) {
        super(context);

        this.context2 = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initLayout() {

    }

    /**
     * The argument is ignored. Everything comes from FloatWindow.sharedConfig, and the setup steps
     * only run when its announce URL is present.
     */
    @Override
    public void bindData(Object bindData) {
        OperateConfig operateConfig = FloatWindow.sharedConfig;
        if (operateConfig == null || TextUtils.isEmpty(operateConfig.getAnnounceUrl())) {
            return;
        }
        // The announce layout is inflated into container before the child view lookups below.
        container = (ViewGroup) View.inflate(context2, ResourceIds.getLayoutId(context2, "bd_announce_view"), null);
        closeButton = (ImageView) this.findChildView(ResourceIds.getViewId(context2, "bd_web_iv_close"));
        closeButton.setOnClickListener(closeListener);
        loadingView = findChildView(ResourceIds.getViewId(context2, "float_web_view_loading"));
        errorView = (LinearLayout) findChildView(ResourceIds.getViewId(context2, "bd_layout_net_error"));
        retryButton = (Button) findChildView(ResourceIds.getViewId(context2, "bd_btn_retry"));
        // Retry hides the error view and clears loadFailed before reloading. This lets
        // onProgressChanged show the WebView again when progress reaches 100.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWebView.getErrorView(FloatWebView.this).setVisibility(View.GONE);
                FloatWebView.setLoadFailed(FloatWebView.this, false);
                if (FloatWebView.getCurrentUrl(FloatWebView.this) != null) {
                    FloatWebView.getWebView(FloatWebView.this).loadUrl(FloatWebView.getCurrentUrl(FloatWebView.this));
                }
            }
        });

        webView = (LollipopFixedWebView) findChildView(ResourceIds.getViewId(context2, "float_web_view"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for page scripts to reach the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String defaultUserAgent = webSettings.getUserAgentString();
        // Appends a fixed product tag and the same version string that getSDKVersion returns to
        // the default user agent.
        StringBuffer userAgentBuffer = new StringBuffer(defaultUserAgent);
        userAgentBuffer.append(" BaiduMgame/1.9.0.4");
        webSettings.setUserAgentString(userAgentBuffer.toString());
        String userAgentString = webSettings.getUserAgentString();
        JsBridge jsBridge = new JsBridge();
        // Exposes the @JavascriptInterface methods of JsBridge to page scripts under the given
        // global name.
        webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        try {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // The announce URL is sent as its own Referer. The Gray header is added only when
            // SdkSettings.isLoginRequired() is true, which is the same rule isGrayMode reports.
            extraHeaders.put("Referer", FloatWindow.sharedConfig.getAnnounceUrl());
            if (SdkSettings.getInstance().isLoginRequired() == true) {
                extraHeaders.put("Gray", "1");
            }
            webView.loadUrl(FloatWindow.sharedConfig.getAnnounceUrl(), extraHeaders);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        WebChromeClient webChromeClient = new WebChromeClient() {
            // The loading view hides once progress passes 85. The WebView becomes visible only at
            // 100, and only while no failure is recorded, so a failed page stays behind the error
            // view.
            @Override
            public void onProgressChanged(WebView webView, int n) {
                if (n > 85 && FloatWebView.getLoadingView(FloatWebView.this) != null && FloatWebView.getLoadingView(FloatWebView.this).getVisibility() != View.GONE) {
                    FloatWebView.getLoadingView(FloatWebView.this).setVisibility(View.GONE);
                }
                if (n == 100 && FloatWebView.getWebView(FloatWebView.this) != null && FloatWebView.getWebView(FloatWebView.this).getVisibility() != View.VISIBLE && !FloatWebView.isLoadFailed(FloatWebView.this)) {
                    FloatWebView.getWebView(FloatWebView.this).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedTitle(WebView webView, String string) {
                super.onReceivedTitle(webView, string);
            }

        };
        webView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String string, Bitmap bitmap) {
                // Records the page being loaded. getAccessToken later checks this URL with
                // isAnnouncePage.
                FloatWebView.this.pageUrl = string;
                CookieManager.getInstance().getCookie(string);
                super.onPageStarted(webView, string, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String string) {
                super.onPageFinished(webView, string);
            }

            // http and https links are reloaded in this WebView with the link as Referer and the
            // same Gray rule. Returning true cancels the default load so that these headers apply.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", url);
                    if (SdkSettings.getInstance().isLoginRequired() == true) {
                        extraHeaders.put("Gray", "1");
                    }
                    webView.loadUrl(url, extraHeaders);
                    return true;
                }
                try {
                    // Any other scheme is treated as an external app link. If no activity resolves
                    // it, a toast is posted and the link is consumed.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    PackageManager packageManager = FloatWebView.getContext(FloatWebView.this).getPackageManager();
                    ComponentName componentName = intent.resolveActivity(packageManager);
                    if (componentName == null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FloatWebView.getContext(FloatWebView.this), "\u5e94\u7528\u672a\u5b89\u88c5", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    }
                    // An app is launched only when the link starts with one of the '#'-separated
                    // prefixes from getSupportSchemes, and empty prefixes are skipped. For
                    // example, with "A#B", a link starting with "B" starts its activity and
                    // returns true.
                    String string2 = SdkFacade.getInstance().getSupportSchemes(FloatWebView.getContext(FloatWebView.this));
                    if (!TextUtils.isEmpty(string2)) {
                        String[] arrstring = string2.split("#");
                        if (arrstring != null && arrstring.length > 0) {
                            for (int i2 = 0; i2 < arrstring.length; ++i2) {
                                String appUrl = arrstring[i2];
                                if (TextUtils.isEmpty(appUrl) || !url.startsWith(appUrl))
                                    continue;
                                // A new task is needed when starting an activity from a
                                // non-activity context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                FloatWebView.getContext(FloatWebView.this).startActivity(intent);
                                return true;
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                // Reached when no prefix matched or when an exception was thrown. The WebView then
                // handles the link itself.
                return false;
            }

            // Failures of URLs that do not start with http are recorded in currentUrl but change
            // nothing on screen.
            @Override
            public void onReceivedError(WebView webView, int n, String string, String string2) {
                FloatWebView.setCurrentUrl(FloatWebView.this, string2);
                if (!FloatWebView.getCurrentUrl(FloatWebView.this).startsWith("http") && !FloatWebView.getCurrentUrl(FloatWebView.this).startsWith("https")) {
                    return;
                }
                FloatWebView.setLoadFailed(FloatWebView.this, true);
                if (FloatWebView.getWebView(FloatWebView.this) != null) {
                    // For an http(s) failure, the cache is cleared, the page is hidden and the
                    // error view is shown in place of the failed content.
                    FloatWebView.getWebView(FloatWebView.this).clearCache(true);
                }
                webView.setVisibility(View.GONE);
                if (FloatWebView.getErrorView(FloatWebView.this) != null && FloatWebView.getErrorView(FloatWebView.this).getVisibility() != View.VISIBLE) {
                    FloatWebView.getErrorView(FloatWebView.this).setVisibility(View.VISIBLE);
                }
                super.onReceivedError(webView, n, string, string2);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String string, String string2) {
                httpAuthHandler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, string, string2);
            }

            // Any SSL error cancels that load.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * This view takes no action on dispatched events.
     */
    @Override
    public void dispatchEvent(EventType type, Object data) {

    }

    /**
     * Finishes the container activity held by the platform's event tracker, then queues a close
     * tag record and reports the close action. Any exception is printed and ignored, so if
     * finishing throws, nothing is reported.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                PlatformSdk.getInstance().getEventTracker().getContainerActivity().finish();
                JSONObject extrasObj = new JSONObject();
                try {
                    extrasObj.put("event", "close");
                } catch (JSONException e) {
                }
                TagUploader.enqueue(getContext(FloatWebView.this), TagRecord.create(78).setExtras(extrasObj));
                ActionReporter.getInstance(getContext(FloatWebView.this)).report(new Action().fillFrom(ActionEvents.CLOSE_ANNOUNCE));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Back steps through the WebView history first and closes the announcement only when there is
     * no history left. Before bindData has built the views, it does nothing.
     */
    public void handleBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeButton.performClick();
            }
        }
    }

    /**
     * Methods called from page scripts. They run on a WebView background thread, so view changes
     * go through the handler, which is bound to the looper of the thread that builds the bridge in
     * bindData.
     */
    public class JsBridge {

        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 2, sent by onNetError, clears the cache, hides the WebView and shows the
                // error view. Any other code is ignored.
                int what = message.what;
                switch (what) {
                    case 2: {
                        if (FloatWebView.getWebView(FloatWebView.this) != null) {
                            FloatWebView.getWebView(FloatWebView.this).clearCache(true);
                            FloatWebView.getWebView(FloatWebView.this).setVisibility(View.GONE);
                        }
                        if (FloatWebView.getErrorView(FloatWebView.this) != null && FloatWebView.getErrorView(FloatWebView.this).getVisibility() != View.VISIBLE) {
                            FloatWebView.getErrorView(FloatWebView.this).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

        @JavascriptInterface
        public String getAccessToken() {
            // The token is given only when the URL recorded in onPageStarted matches the announce
            // page; otherwise the result is null.
            if (!isAnnouncePage(FloatWebView.this.pageUrl)) {
                return null;
            }
            return BDGameSDK.getLoginAccessToken();
        }

        @JavascriptInterface
        public boolean isGrayMode() {
            if (SdkSettings.getInstance().isLoginRequired() == true) {
                return true;
            }
            return false;
        }

        @JavascriptInterface
        public String getSDKVersion() {
            return "1.9.0.4";
        }

        @JavascriptInterface
        public void onNetError(String string) {
            // Uses the same http(s) rule as onReceivedError. The view changes are sent to the
            // handler instead of being made on this thread.
            FloatWebView.setCurrentUrl(FloatWebView.this, string);
            if (!FloatWebView.getCurrentUrl(FloatWebView.this).startsWith("http") && !FloatWebView.getCurrentUrl(FloatWebView.this).startsWith("https")) {
                return;
            }
            FloatWebView.setLoadFailed(FloatWebView.this, true);
            handler.sendEmptyMessage(2);
        }

        /**
         * Accepts the value and discards it.
         */
        @JavascriptInterface
        @Deprecated
        public void onTag(String string) {
        }

        /**
         * Both open methods pass the same arguments to FullWebViewActivity.show, so the portrait
         * variant behaves the same way here.
         */
        @JavascriptInterface
        public void openFullWebView(String string) {
            FullWebViewActivity.show(FloatWebView.getContext(FloatWebView.this), string, true);
        }

        @JavascriptInterface
        public void openFullPortraitWebView(String string) {
            FullWebViewActivity.show(FloatWebView.getContext(FloatWebView.this), string, true);
        }

        /**
         * Passes on the platform SDK's horizontal-screen flag to page scripts.
         */
        @JavascriptInterface
        public boolean isHorizontalScreen() {
            return PlatformSdk.getInstance().isHorizontalScreen();

        }
    }


}
