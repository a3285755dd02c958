/*
 * Shows a full-screen web page started through show(), which passes the URL and layout choices as
 * intent extras. onCreate reads those extras, sets orientation, system UI and cutout mode, then
 * initViews wires the buttons, web settings, a JavaScript bridge and both clients before loading
 * the URL. Load errors from FullWebViewClient or from page scripts hide the web view and show an
 * error layout; its retry button reloads failingUrl. Bridge calls arrive off the UI thread, so
 * they change views only through messageHandler. The static accessors give the client class read
 * and write access to the fields, and onPause destroys the web view once the activity is
 * finishing.
 */
package com.baidu.platform.ui;

import app.res.ResourceIds;
import app.sdk.login.BaseLoginActivity;
import app.ui.controller.ControllerStack;
import app.sdk.request.SdkSettings;
import app.sdk.login.res.SdkResources;
import app.util2.ActivityHelper;
import app.util2.DeviceInfo;
import app.util2.KeyboardLayoutFixer;
import app.util2.UrlUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.widget.LollipopFixedWebView;

public class FullWebViewActivity
  extends BaseLoginActivity
  implements View.OnClickListener
{
  public Button retryButton;
  public View toastView;
  public LayoutInflater layoutInflater;
  public Context hostContext;
  /**
   * Stays null unless the URL extra is non-empty, and is loaded at the end of initViews; the
   * bridge also compares its host with currentPageUrl.
   */
  public String url = null;
  /** The page the WebView last started; the bridge runs off the UI thread, hence volatile. */
  public volatile String currentPageUrl;
  public LollipopFixedWebView webView;
  public ImageView closeButton;
  public ImageView backButton;
  /**
   * Written by FullWebViewClient.onReceivedError and GameJsBridge.onNetError, read by the retry
   * button.
   */
  public String failingUrl = null;
  public View netErrorLayout = null;
  /**
   * While true, onProgressChanged will not re-show the web view; the retry button clears it.
   */
  public boolean netErrorOccurred = false;
  public View loadingView;
  /**
   * Read from the HIDDEN_PASS_BACK extra in onCreate before initViews installs the client that
   * checks it.
   */
  public boolean hideGoBack = false;
  /**
   * Created on the activity's construction thread, normally the main thread, so these view changes
   * run on the UI thread. What 1 shows the back button, 0 makes it INVISIBLE so its space is kept,
   * and 2 shows the error screen.
   */
  public Handler messageHandler = new Handler() {
    public void handleMessage(Message msg) {
      if ((msg.what == 1) && (FullWebViewActivity.this.backButton != null))
        FullWebViewActivity.this.backButton.setVisibility(View.VISIBLE);
      else if ((msg.what == 0) && (FullWebViewActivity.this.backButton != null))
        FullWebViewActivity.this.backButton.setVisibility(View.INVISIBLE);
      else if (msg.what == 2) {
        if (FullWebViewActivity.this.webView != null) {
          FullWebViewActivity.this.webView.clearCache(true);
          FullWebViewActivity.this.webView.setVisibility(View.GONE);
        }
        // getVisibility() != 0 means the layout is not already VISIBLE, so the call is skipped
        // when it is.
        if ((FullWebViewActivity.this.netErrorLayout != null) && (FullWebViewActivity.this.netErrorLayout.getVisibility() != 0))
          FullWebViewActivity.this.netErrorLayout.setVisibility(View.VISIBLE);
      }
    }
  };

  /**
   * These static accessors are how FullWebViewActivity$FullWebViewClient reaches the activity's
   * fields.
   */
  public static ImageView getBackButton(FullWebViewActivity activity) {
    return activity.backButton;
  }

  /**
   * Setters here return the value they stored.
   */
  public static String setFailingUrl(FullWebViewActivity activity, String failingUrl) {
    activity.failingUrl = failingUrl;
    return failingUrl;
  }

  public static boolean setNetErrorOccurred(FullWebViewActivity activity, boolean netErrorOccurred) {
    activity.netErrorOccurred = netErrorOccurred;
    return netErrorOccurred;
  }

  public static LollipopFixedWebView getWebView(FullWebViewActivity activity) {
    return activity.webView;
  }

  public static View getNetErrorLayout(FullWebViewActivity activity) {
    return activity.netErrorLayout;
  }

  public static String getFailingUrl(FullWebViewActivity activity) {
    return activity.failingUrl;
  }

  public static boolean isNetErrorOccurred(FullWebViewActivity activity) {
    return activity.netErrorOccurred;
  }

  public static View getLoadingView(FullWebViewActivity activity) {
    return activity.loadingView;
  }

  public static Context getHostContext(FullWebViewActivity activity) {
    return activity.hostContext;
  }

  /**
   * Opens in the default orientation with no close-button offset and with the goBack element left
   * visible.
   */
  public static void show(Context context, String url) {
    show(context, url, false);
  }

  public static void show(Context context, String url, boolean portrait) {
    Intent intent = new Intent(context, FullWebViewActivity.class);
    // The URL is passed through UrlUtils.buildUrl first; a null URL leaves the extra absent, so
    // onCreate keeps url null.
    if (url != null)
      intent.putExtra("URL", UrlUtils.buildUrl(context, url));
    intent.putExtra("PORTRAIT", portrait);
    // NEW_TASK lets a non-Activity context start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void show(Context context, String url, boolean portrait, boolean closeLeftOffset, boolean hidePassBack) {
    Intent intent = new Intent(context, FullWebViewActivity.class);
    if (url != null)
      intent.putExtra("URL", UrlUtils.buildUrl(context, url));
    intent.putExtra("PORTRAIT", portrait);
    intent.putExtra("BTN_CLOSE_LEFT_OFFSET", closeLeftOffset);
    intent.putExtra("HIDDEN_PASS_BACK", hidePassBack);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public ControllerStack getViewControllerManager() {
    return null;
  }

  public void onClick(View view) {
    // The back button only closes the page when there is no history to go back to
    if ((view == this.closeButton) || ((view == this.backButton) && (!this.webView.canGoBack()))) {
      finish();
    } else if (view == this.backButton) {
      this.webView.goBack();
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    DeviceInfo.getOrientation(getBaseContext());
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String urlExtra = getIntent().getStringExtra("URL");
    if (!TextUtils.isEmpty(urlExtra))
      this.url = urlExtra;
    boolean portrait = getIntent().getBooleanExtra("PORTRAIT", false);
    boolean closeLeftOffset = getIntent().getBooleanExtra("BTN_CLOSE_LEFT_OFFSET", false);
    this.hideGoBack = getIntent().getBooleanExtra("HIDDEN_PASS_BACK", false);
    // On API 26 the orientation lock is skipped for translucent or floating windows, which that
    // platform release rejects for fixed orientations.
    if ((portrait) && ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O) || (!ActivityHelper.isTranslucentOrFloating(this))))
      setRequestedOrientation(1);
    // Lollipop and later get one set of system UI flags, Jelly Bean to KitKat another, and earlier
    // versions none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        getWindow().getDecorView().setSystemUiVisibility(5894);
      else
        getWindow().getDecorView().setSystemUiVisibility(4);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      attributes.layoutInDisplayCutoutMode = 1;
      getWindow().setAttributes(attributes);
    }
    getWindow().setBackgroundDrawableResource(SdkResources.getDrawableId(getBaseContext(), "bdp_transparent"));
    ActivityHelper.setContentViewSafely(this, SdkResources.getLayoutId(getBaseContext(), "bd_fullweb"));
    KeyboardLayoutFixer.install(this);
    this.layoutInflater = LayoutInflater.from(this);
    // Must be set before initViews, which uses it to look up the loading view; the web view client
    // later starts external apps from it.
    this.hostContext = this;
    initViews(closeLeftOffset);
  }

  public void onPause() {
    super.onPause();
    if (isFinishing()) {
      // Destroyed only when finishing, so an activity that is merely paused keeps its page.
      this.webView.destroy();
    }
  }

  public final void initViews(boolean offset) {
    this.closeButton = findViewById(ResourceIds.getViewId(this, "bd_web_iv_close"));
    this.backButton = findViewById(ResourceIds.getViewId(this, "bd_iv_web_back"));
    // With the offset flag, the back button replaces the close button; onClick then closes the
    // screen from the back button when there is no history.
    if (offset) {
      this.closeButton.setVisibility(View.GONE);
      this.backButton.setVisibility(View.VISIBLE);
    }
    this.loadingView = findViewById(ResourceIds.getViewId(this.hostContext, "float_web_view_loading"));
    this.toastView = this.layoutInflater.inflate(ResourceIds.getLayoutId(this, "bd_floatview_custom_toast"), null);
    TextView textView = this.toastView.findViewById(ResourceIds.getViewId(this, "textView"));
    this.netErrorLayout = findViewById(ResourceIds.getViewId(this, "bd_layout_net_error"));
    this.retryButton = ((Button)findViewById(ResourceIds.getViewId(this, "bd_btn_retry")));
    this.retryButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Retry hides the error layout and clears the flag; the web view itself stays GONE until
        // onProgressChanged reaches 100 for the reload.
        FullWebViewActivity.this.netErrorLayout.setVisibility(View.GONE);
        FullWebViewActivity.this.netErrorOccurred = false;
        if (FullWebViewActivity.this.failingUrl != null)
          FullWebViewActivity.this.webView.loadUrl(FullWebViewActivity.this.failingUrl);
      }
    });
    this.webView = ((LollipopFixedWebView)findViewById(ResourceIds.getViewId(this, "float_web_view")));
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // Fixing text zoom at 100 keeps the system font scale from resizing page text.
    settings.setTextZoom(100);
    GameJsBridge jsBridge = new GameJsBridge();
    // Page scripts call GameJsBridge's methods through this name.
    this.webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int progress) {
        // The loading view goes away once progress passes 85; != 8 skips it when it is already
        // GONE.
        if ((progress > 85) && (FullWebViewActivity.this.loadingView != null) && (FullWebViewActivity.this.loadingView.getVisibility() != 8))
          FullWebViewActivity.this.loadingView.setVisibility(View.GONE);
        // Shown only on full load and with no recorded error, so a failed load keeps the error
        // screen in front.
        if ((progress == 100) && (FullWebViewActivity.this.webView != null) && (FullWebViewActivity.this.webView.getVisibility() != 0) && (!FullWebViewActivity.this.netErrorOccurred))
          FullWebViewActivity.this.webView.setVisibility(View.VISIBLE);
      }

      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }
    });
    // hideGoBack and hostContext are already set by onCreate when this client is created.
    this.webView.setWebViewClient(new FullWebViewActivity$FullWebViewClient(this));
    this.closeButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    // Loaded only after the client, chrome client and bridge are attached, so the first page goes
    // through them.
    this.webView.loadUrl(this.url);
    getWindow().setLayout(-1, -1);
    overridePendingTransition(0, 0);
  }

  public class GameJsBridge {
    public GameJsBridge() {
    }

    @JavascriptInterface
    public String getAccessToken() {
      // Returns null unless the page now shown has the same host as the launch URL, so a page
      // navigated to on another host gets no token.
      if (!UrlUtils.isSameHost(FullWebViewActivity.this.url, FullWebViewActivity.this.currentPageUrl))
        return null;
      return BDGameSDK.getLoginAccessToken();
    }

    @JavascriptInterface
    public String getSDKVersion() {
      return "1.9.0.4";
    }

    @JavascriptInterface
    public boolean isGrayMode() {
      // Uses the same setting that makes FullWebViewClient add the Gray header.
      return SdkSettings.getInstance().isLoginRequired();
    }

    @JavascriptInterface
    public void onNetError(String failingUrl) {
      // Stored before the scheme check, so even a non-web URL becomes the retry target without
      // showing the error screen.
      FullWebViewActivity.this.failingUrl = failingUrl;
      if ((!FullWebViewActivity.this.failingUrl.startsWith("http")) && (!FullWebViewActivity.this.failingUrl.startsWith("https")))
        return;
      FullWebViewActivity.this.netErrorOccurred = true;
      // Bridge methods run off the UI thread, so the error screen is shown through message 2
      // rather than by touching views here.
      FullWebViewActivity.this.messageHandler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    @Deprecated
    public void onTag(String tag) {
    }

    @JavascriptInterface
    public void showBackButton(boolean show) {
      // True sends 1 to show the back button; false sends 0 to make it INVISIBLE.
      FullWebViewActivity.this.messageHandler.sendEmptyMessage(show ? 1 : 0);
    }
  }
}
