/*
 * Hosts a web page in which the logged-in user completes real-name verification, and passes the
 * outcome back through AuthListener. createView builds the WebView, its clients and a JavaScript
 * bridge, sizes the content on every layout pass and registers a screen on/off receiver.
 * onViewCreated then builds an encrypted parameter from the logged-in account and loads the base
 * URL with it. The page reports back by calling JsBridge methods: a result code of "0" becomes
 * onAuthSuccess, and the close button becomes onClose. release must run to unregister the receiver
 * that createView registered.
 */
package app.account.auth;

import account.login.LoginManager;
import app.realnameauth.RealNameAuthInfo;
import app.login.AccountInfo;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.sdk.request.BaseRequest;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.res.ResourceIds;
import app.util2.AesCipher;
import app.util2.DimenUtil;
import app.util2.PrefStore;
import app.util2.ToastUtil2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import android.widget.TextView;

import com.baidu.platformsdk.widget.LollipopFixedWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWebController extends Controller implements View.OnClickListener {

    /**
     * Visible window height recorded by the first landscape layout pass; 0 means no baseline yet,
     * and the screen receiver resets it to 0 so the next pass records it again.
     */
    private int lastWindowHeight = 0;

    /**
     * Encrypted JSON payload sent as the param query value; it is set only in onViewCreated and
     * only when a user is logged in.
     */
    private String requestParam;
    private String accessToken;
    /**
     * Sent as the from field of the payload; RealNameController passes "0" for the login flow and
     * "1" for the normal flow.
     */
    private String fromSource;
    private String baseUrl;

    private AuthListener listener;

    private ImageView closeButton;
    private LollipopFixedWebView webView;
    private LinearLayout titleLayout;
    private LinearLayout netErrorLayout;
    private TextView loadingText;

    private ScreenStateReceiver screenReceiver;

    /**
     * onAuthSuccess fires only when the page sends a result code of "0", and onClose fires only
     * from the close button.
     */
    public interface AuthListener {
        void onAuthSuccess(RealNameAuthInfo result);

        void onClose();
    }

    public AuthWebController(ControllerStack pageHost, String url, String accessToken, String fromSource,
                             AuthListener listener) {
        super(pageHost);

        this.accessToken = accessToken;
        this.fromSource = fromSource;
        this.baseUrl = url;
        this.listener = listener;
    }

    @Override
    public View createView(final Activity activity) {
        View pageView = LayoutInflater.from(activity)
                .inflate(ResourceIds.getLayoutId(activity, "bdp_view_controller_account_authenticate_h5"), null);

        closeButton = (ImageView) pageView.findViewById(ResourceIds.getViewId(activity, "imgClose"));
        webView = (LollipopFixedWebView) pageView.findViewById(ResourceIds.getViewId(activity, "webView"));
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        netErrorLayout = (LinearLayout) pageView.findViewById(ResourceIds.getViewId(activity, "bdp_layout_net_error"));
        titleLayout = (LinearLayout) pageView.findViewById(ResourceIds.getViewId(activity, "auth_h5_title"));
        loadingText = (TextView) pageView.findViewById(ResourceIds.getViewId(activity, "bdp_web_view_loading"));

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage must be on for the page to run and to reach the bridge
        // registered below.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        JsBridge bridge = new JsBridge();
        // The page calls JsBridge methods through this global name, so it must match the name the
        // page script uses.
        webView.addJavascriptInterface(bridge, "BaiDuMobileGameJsBridge");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hides the loading text once progress passes 85 rather than waiting for 100; the
                // visibility check skips repeat calls on later progress ticks.
                if (progress > 85 && loadingText != null && loadingText.getVisibility() != View.GONE) {
                    loadingText.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both prefix checks pass only for URLs starting with https, so only those show
                // the loading text again.
                if (url.startsWith("http") && url.startsWith("https")) {
                    super.onPageStarted(view, url, favicon);
                    loadingText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the WebView for the error layout; each error installs a new retry listener
                // that replaces the previous one and reloads the URL that failed.
                netErrorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                Button btn_retry = (Button) netErrorLayout.findViewById(ResourceIds.getViewId(activity,
                        "bdp_btn_retry"));
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        netErrorLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s,
                                                  String s1) {
                httpAuthHandler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Https URLs are loaded into this same WebView and reported as handled; returning
                // false for any other URL lets the WebView go ahead with the load itself.
                if (url.startsWith("http") && url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        // Runs on every layout pass and gives the error layout, the WebView and the loading text
        // the same height: the content height minus the title bar.
        pageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int titleH = titleLayout.getMeasuredHeight();
                int contentW = titleLayout.getMeasuredWidthAndState();
                // Landscape height is the screen height less 94 dp. For example, a 1080 px screen
                // at density 2 gives 1080 - 188 = 892, and a 100 px title leaves 792 px for each
                // of the three views.
                int contentH = DimenUtil.getScreenHeight(activity) - DimenUtil.dpToPx(activity, 94);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the content height is instead taken from the title bar's
                    // measured width minus one.
                    contentH = contentW - 1;
                }
                ViewGroup.LayoutParams params = netErrorLayout.getLayoutParams();
                params.height = contentH - titleH;
                netErrorLayout.setLayoutParams(params);
                netErrorLayout.setBackgroundColor(0);
                ViewGroup.LayoutParams wparams = webView.getLayoutParams();
                wparams.height = contentH - titleH;
                webView.setLayoutParams(wparams);
                webView.setBackgroundColor(0);
                ViewGroup.LayoutParams textParams = loadingText.getLayoutParams();
                textParams.height = contentH - titleH;
                loadingText.setLayoutParams(textParams);
                loadingText.setBackgroundColor(0);
                adjustLayout(pageView);
            }
        });
        // Registered here and unregistered in release, so the two calls must stay paired.
        registerScreenReceiver();
        return pageView;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
        closeButton.setOnClickListener(this);

        // Only JSONException from the put calls is caught; a failure leaves requestParam at
        // whatever value it held before.
        try {
            AccountInfo user = LoginManager.getInstance().getLoginUser();
            if (user != null) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                String bdUid = user.getOauthUid();
                // Guest accounts send their plain uid with a guest_ prefix instead of the oauth
                // uid.
                if (user.isGuest()) {
                    bdUid = "guest_" + user.getUid();
                }
                requestParam = new JSONObject()
                        .put("accessToken", accessToken)
                        .put("bdUid", bdUid)
                        .put("bdUss", user.getBduss())
                        .put("from", fromSource)
                        .put("sessionID", ProtocolContext.getInstance().getSession())
                        .put("appId", ProtocolContext.getInstance().getAppId())
                        .put("sDKVersion", "1.9.0.4")
                        .put("fWVersion", Build.VERSION.RELEASE)
                        .put("phoneType", Build.MODEL)
                        .put("resolution", dm.widthPixels + "x" + dm.heightPixels)
                        .put("network", String.valueOf(BaseRequest.isWifiConnected(activity) ? 1 : 0))
                        .put("jailbreak", String.valueOf(BaseRequest.isJailbroken() ? 1 : 0))
                        .put("channelID", ProtocolContext.getInstance().getChannelIdOrDefault(activity))
                        .toString();
                AesCipher cipher = new AesCipher();
                // The JSON carries the access token, bduss and session, and it is encrypted before
                // it goes into the URL.
                requestParam = cipher.encrypt(requestParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer(baseUrl);
        try {
            // URL encoding keeps reserved characters in the encrypted text from breaking the query
            // string.
            buffer.append("?param=" + URLEncoder.encode(requestParam, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(buffer.toString());
    }

    // In landscape, moves the content up while the visible window frame is smaller than first measured
    private void adjustLayout(View contentView) {

        // Portrait never shifts the content and never records a baseline.
        if (contentView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        final Rect visibleFrame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int windowVisibleHeight = visibleFrame.height();
        LinearLayout.LayoutParams params;

        // The first call after a reset only records the baseline, and later calls compare against
        // it. For example, a baseline of 1080 followed by a visible height of 600 pulls ll_content
        // up by 88 dp, and a return to 1080 sets the top margin back to 0.
        if (lastWindowHeight == 0) {
            lastWindowHeight = windowVisibleHeight;
        } else {
            if (lastWindowHeight > windowVisibleHeight) {
                params = (LinearLayout.LayoutParams) ((LinearLayout) contentView.findViewById(ResourceIds.getViewId(
                        getActivity(), "ll_content"))).getLayoutParams();

                params.topMargin = -DimenUtil.dpToPx(getAppContext(), 88);
                contentView.findViewById(ResourceIds.getViewId(getActivity(), "ll_content")).setLayoutParams(params);
            } else {
                params = (LinearLayout.LayoutParams) ((LinearLayout) contentView.findViewById(ResourceIds.getViewId(
                        getActivity(), "ll_content"))).getLayoutParams();

                params.topMargin = 0;
                contentView.findViewById(ResourceIds.getViewId(getActivity(), "ll_content")).setLayoutParams(params);
            }
        }
    }

    @Override
    public void release() {
        // Pairs with the registration in createView; without this call the activity keeps holding
        // the receiver.
        unregisterScreenReceiver();
        super.release();
    }

    private void registerScreenReceiver() {
        // With no activity, no receiver is created, and unregisterScreenReceiver then does nothing
        // because screenReceiver stays null.
        if (getActivity() != null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            getActivity().registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Screen on or off clears the height baseline, so the next landscape layout pass measures a
     * new one instead of comparing with an old height.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(action)
                    || "android.intent.action.SCREEN_OFF".equals(action)) {
                lastWindowHeight = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button uses this listener; closing reports onClose without any result.
        if (view == closeButton) {
            listener.onClose();
        }
    }

    /**
     * The page's script can call these methods because they carry JavascriptInterface; the WebView
     * runs them on its own background thread, not the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public boolean isGrayMode() {
            // Reports the login-required setting to the page under the name isGrayMode.
            return SdkSettings.getInstance().isLoginRequired();
        }

        @JavascriptInterface
        public void showToast(String message) {
            // Null or empty messages are ignored.
            if (!TextUtils.isEmpty(message)) {
                ToastUtil2.show(getAppContext(), message);
            }
        }

        @JavascriptInterface
        public void onRealNameAuthResult(String source) {
            try {
                JSONObject root = new JSONObject(source);
                // The page must send a JSON object with a string ResultCode. Any code other than
                // "0" is ignored, and a missing key or bad JSON throws into the catch below, so
                // the listener is not called.
                String value = root.getString("ResultCode");
                if (value.equals("0")) {
                    RealNameAuthInfo response = RealNameAuthInfo.fromJson(source);
                    // Stamps the result with the stored verification version before handing it to
                    // the listener.
                    response.setRealNameAuthVer(PrefStore.getAuthenticateVersion(host.getActivity()));
                    listener.onAuthSuccess(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
