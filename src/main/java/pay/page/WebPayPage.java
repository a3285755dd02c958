/*
 * Shows a payment web page in a WebView and turns special result URLs into calls on a
 * ResultListener. The URL is stored with setPendingUrl before the view exists, and it is loaded
 * once onViewCreated has set up the WebView. Every load goes through loadUrl, which swaps in the
 * access token and remembers the URL for retry. Navigation to a URL containing the action marker
 * is intercepted and parsed into a result code and message. A load error replaces the page with a
 * retry tip, and pressing back reports a cancellation.
 */
package pay.page;

import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.pay.flow.ResultListener;
import app.res.ResourceIds;
import app.util2.DownloadHelper;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import app.util2.UrlUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.widget.LollipopFixedWebView;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 使用WebView作为支付界面，返回结果时调用{@link ResultListener}
 */
public class WebPayPage extends Controller {

    public LollipopFixedWebView webView;
    public PayCenterLoadingView loadingView;

    public ResultListener payListener;
    /**
     * pendingUrl is the first address to open. currentUrl is the last one passed to loadUrl after
     * token replacement, and the retry button reuses it.
     */
    public String pendingUrl;
    public String currentUrl;

    public WebPayPage(ControllerStack stack) {
        super(stack);
    }

    @Override
    public View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceIds.getLayout(activity, "bdp_paycenter_layout_webpay"), null);
        webView = (LollipopFixedWebView) view.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_layout_web"));
        loadingView = (PayCenterLoadingView) view.findViewById(
                ResourceIds.getId(activity, "bdp_paycenter_loading_bar"));
        return view;
    }

    public void setPayListener(ResultListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
        super.onViewCreated(activity, view);
        // Settings and clients are installed before the pending URL loads, so the first page
        // already has JavaScript enabled and result interception active.
        initWebSettings();

        loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                // Retry reloads currentUrl rather than pendingUrl, so the page that failed is the
                // one requested again.
                loadCurrentUrl();
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        loadUrl(pendingUrl);
    }

    public void loadUrl(String url) {
        url = UrlUtils.replaceAccessToken(getAppContext(), url);
        Logger2.log(WebPayPage.class.getSimpleName(), "loadWebUrl :" + url);
        // Before createView has run, webView is null and nothing loads; currentUrl then keeps its
        // previous value.
        if (webView != null) {
            this.currentUrl = url;
            webView.loadUrl(url);
        }
    }

    public void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    @Override
    public boolean onBackPressed() {
        if (payListener != null) {
            // 1000 reports a cancelled payment
            payListener.onResult(
                    1000, ResourceUtil.getStringByName(getAppContext(),
                            "bdp_passport_pay_cancel"));
        }
        // Returning true consumes the back press whether or not a listener is set; this controller
        // does not navigate back by itself.
        return true;
    }

    public final void initWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype,
                    long contentLength) {
                // Downloads started by the page are handed to DownloadHelper with the activity
                // instead of being loaded in the WebView.
                DownloadHelper.startDownload(getActivity(), url);
            }
        });

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new PayChromeClient());
        webView.setWebViewClient(new PayWebViewClient());
        webView.requestFocus();
    }

    public final void loadCurrentUrl() {
        loadUrl(currentUrl);
    }

    public class PayChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While the error tip is showing, progress updates are ignored so the loading bar does
            // not replace the tip.
            if (loadingView.isShowingTip()) {
                return;
            }
            // Progress 0 leaves the views as they are; 1 to 99 shows loading, and 100 ends it and
            // shows the page.
            if (newProgress > 0 && newProgress < 100) {
                loadingView.startLoading();
            } else if (newProgress == 100) {
                loadingView.finishLoading();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

    }

    public class PayWebViewClient extends WebViewClient {

        /**
         * 解析返回给h5页面的结果
         * @param url 地址
         * @return 解析后的结果
         */
        public final Pair<String, HashMap<String, String>> parseParams(String url) {

            StringBuffer uri = new StringBuffer(url);
            String actionMsg = "BDP_91_SDK_ACTION=";
            // The prefix is removed by length alone, so the caller must pass a string that starts
            // with the marker. Example: BDP_91_SDK_ACTION=BDPPayResult&Result=0&Message=ok yields
            // the action BDPPayResult and the map Result=0, Message=ok.
            uri.delete(0, actionMsg.length());
            String[] paramsArray = uri.toString().split("&");
            String AT = "";
            HashMap<String, String> params = new HashMap<String, String>(2);
            if (paramsArray.length > 0) {
                AT = paramsArray[0];
                for (int i = 1; i < paramsArray.length; i++) {
                    // Each pair is split at the first equals sign only, so values may contain
                    // equals signs. Pieces without one are dropped, and a repeated key keeps its
                    // last value.
                    String[] param = paramsArray[i].split("=", 2);
                    if (param.length == 2) {
                        params.put(URLDecoder.decode(param[0]), URLDecoder.decode(param[1]));
                    }
                }
            }

            return new Pair<String, HashMap<String, String>>(AT, params);
        }

        public final boolean interceptPayResult(String url) {
            String actionMsg = "BDP_91_SDK_ACTION=";
            // Any URL containing the marker is consumed and never loaded, even when the action is
            // not BDPPayResult.
            if (url.indexOf(actionMsg) != -1) {
                String actionStr = url.substring(url.indexOf(actionMsg));
                Pair<String, HashMap<String, String>> parseResult = parseParams(actionStr);
                if (parseResult.first.equals("BDPPayResult")) {
                    String resultCode = parseResult.second.get("Result");
                    String message = parseResult.second.get("Message");
                    try {
                        Logger2.log(getClass().getSimpleName(), "interceptResult url:" + actionStr);
                        // A missing Result value also ends in NumberFormatException, because
                        // Integer.valueOf rejects null.
                        int result = Integer.valueOf(resultCode);
                        if (payListener != null) {
                            payListener.onResult(result, message);
                        }
                    } catch (NumberFormatException exception) {
                        // a malformed result code is ignored
                    }
                }
                return true;
            }
            return false;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (interceptPayResult(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The tip replaces the page. about:blank is loaded directly on the WebView rather than
            // through loadUrl, so currentUrl still holds the failed address for retry.
            loadingView.showTip(null);
            webView.setVisibility(View.GONE);
            webView.clearView();
            webView.loadUrl("about:blank");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; the page never continues past a certificate problem.
            handler.cancel();
        }

    }
}
