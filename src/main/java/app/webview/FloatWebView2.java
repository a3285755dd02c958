/*
 * Shows a floating web panel and lets its page call into the app. bindData inflates a landscape or
 * portrait layout, wires the header, loading, error and retry views, configures the WebView and
 * loads the bound URL with extra headers. Page script reaches the app through JsBridge for
 * dialogs, toasts, payment, account actions, phone binding and app launching. FloatWebViewClient
 * records the page being loaded, arms an 8 second timeout, hands non-web schemes to other apps and
 * swaps to the retry view on failure. DownloadStarter queues APK downloads and stores their id and
 * file name in shared preferences, which DownloadCompleteReceiver reads back to open the
 * installer.
 */
package app.webview;

import sdk.core.PlatformSdk;
import sdk.core.ResultRouter;
import sdk.core.SdkFacade;
import app.container.EventType;
import app.sdk.info.SdkInfoHolder;
import app.ui.notice.LoginAdDialog;
import app.stats.StatisticsReporter;
import app.ui.AdDialog;
import app.ui.BaseView;
import app.util.LogFlags;
import app.util.ParamSigner;
import app.util.PrefsStore;
import app.util2.UrlUtils;
import app.res.ResourceIds;
import app.util.SystemUtils;
import account.login.LoginManager;
import app.login.AccountInfo;
import app.realnameauth.RealNameAuthInfo;
import app.sdk.request.SdkSettings;
import sdk.core.platform.resources.ResourceHelper;
import app.tracking.TagRecord;
import app.tracking.TagUploader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.widget.LollipopFixedWebView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWebView2 extends BaseView {

    /**
     * URL to reload when the retry button is pressed; onNetError and
     * FloatWebViewClient.onReceivedError overwrite it with the URL that failed.
     */
    public String currentUrl = null;
    /**
     * Created only in bindData, so the bridge, the client and goBackOrClose do nothing useful with
     * it before bindData runs.
     */
    public LollipopFixedWebView webView;
    public View errorView = null;
    public Button retryButton;
    public LinearLayout headerLayout;
    public TextView titleView;
    public ImageView closeButton;
    public ImageView backButton;
    /**
     * Created lazily by showProgressView around progressView and reused afterwards; onStart drops
     * the reference so the next call builds a fresh dialog.
     */
    public AdDialog progressDialog = null;
    public View progressView = null;
    public TextView progressTitle = null;
    /**
     * URL handed to bindData and loaded first; getAccessToken compares its host with
     * currentPageUrl to decide whether to release the token.
     */
    public String pageUrl;
    /** The page the WebView last started; the bridge runs off the UI thread, hence volatile. */
    public volatile String currentPageUrl;
    /**
     * Visible window height from the last layout pass that was recorded; 0 means nothing has been
     * measured yet, so the first pass only stores a value.
     */
    public int previousHeight;
    /**
     * Set by the error paths and cleared by the retry button; while true, reaching 100% progress
     * does not make the WebView visible again.
     */
    public boolean loadFailed = false;
    /**
     * One Toast is built on first use and reused, so later messages replace the text of the shared
     * toastView instead of stacking new toasts.
     */
    public Toast toast;
    public View toastView;
    public View loadingView;
    /**
     * Finishes the container activity that hosts this view; goBackOrClose reuses it through
     * performClick when there is no page history left.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                PlatformSdk.getInstance().getEventTracker().getContainerActivity().finish();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    public View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View view) {
            FloatWebView2.this.goBackOrClose();
        }
    };
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view. Bridge methods post to it rather than touching views directly. Message 1 shows
     * the back arrow, 0 hides it, and 2 clears the cache, hides the WebView and shows the error
     * view. Any other code is ignored.
     */
    public Handler mainHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 1 && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            } else if (message.what == 0 && backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            } else if (message.what == 2) {
                if (webView != null) {
                    webView.clearCache(true);
                    webView.setVisibility(View.GONE);
                }
                if (errorView != null && errorView.getVisibility() != View.VISIBLE) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Decided in bindData and read by the keyboard layout listener to choose between the landscape
     * and portrait margin resources and height thresholds.
     */
    public boolean landscape = true;
    /**
     * SDK info JSON as returned by ParamSigner.sign, filled in bindData and handed to page script
     * by getPublicParameter.
     */
    public String publicParams;
    /**
     * Registered in the constructor and registered again in onStart after an unregister, so only
     * one instance listens at a time.
     */
    public DownloadCompleteReceiver downloadReceiver;
    public Context context3;
    public LayoutInflater inflater;
    public TextView toastText;
    public String uploadCallback;

    /**
     * The download receiver is registered here, before bindData, so finished downloads are handled
     * even before any page loads.
     */
    public FloatWebView2(Context context) {
        super(context);
        this.context3 = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        registerDownloadReceiver();

    }

    /**
     * Walks the full installed-package list and returns true on the first package name that
     * matches either of two fixed names, ignoring case. A null or empty list returns false.
     */
    public static boolean isQqInstalled(Context mContext) {
        PackageManager packManager = mContext.getPackageManager();
        List<PackageInfo> packageNames = packManager.getInstalledPackages(0);
        if (packageNames != null) {
            for (int i = 0; i < packageNames.size(); i++) {
                String packName = packageNames.get(i).packageName;
                if (packName.equalsIgnoreCase("com.tencent.qqlite")) {
                    return true;
                } else if (packName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dispatchEvent(EventType eventType, Object o) {

    }

    @Override
    public void initLayout() {

    }

    /**
     * bean must be a String URL; any other type fails the cast. A null bean keeps the earlier
     * pageUrl, and when that is empty nothing loads, although the layout and WebView are still set
     * up.
     */
    @Override
    public void bindData(Object bean) {
        if (bean != null) {
            pageUrl = (String) bean;
        }

        // The SDK info is serialised first and then passed through ParamSigner, so page script
        // receives the signed form.
        this.publicParams = SdkInfoHolder.getInfo().toJson();
        publicParams = new ParamSigner().sign(publicParams);
        // The landscape layout is chosen only when the SDK reports a horizontal screen and
        // LogFlags.landscapeFlag equals 1; in every other case the portrait layout is used.
        if (PlatformSdk.getInstance().isHorizontalScreen() && (1 == LogFlags.landscapeFlag)) {
            landscape = true;
            container = (ViewGroup) View.inflate(this.context3, ResourceIds.getLayoutId(this.context3, "bd_floatview_landscape_h5"), null);

        } else {
            landscape = false;
            container = (ViewGroup) View.inflate(this.context3, ResourceIds.getLayoutId(this.context3, "bd_floatview_h5"), null);
        }
        // Tracks changes in the visible window height to move the header while a soft keyboard is
        // shown. Only jumps of more than 200 px count as the keyboard opening or closing.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                container.getWindowVisibleDisplayFrame(rect);

                int currentHeight = rect.height();
                // The first pass (previousHeight still 0) skips all checks and only records the
                // height.
                if (previousHeight != 0) {
                    if (previousHeight != currentHeight) {
                        //高度变低
                        if ((previousHeight - currentHeight) > 200) {
                            if (landscape && currentHeight < 600 || !landscape && currentHeight < 1000) {
                                try {
                                    LinearLayout linearLayout = (LinearLayout) container.findViewById(ResourceHelper.getId(context3, "bd_layout_prefecture_header"));
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                                    if (landscape) {
                                        params.topMargin = (int) context3.getResources().getDimension(ResourceHelper.getDimenId(context3, "bd_op_land_margin_keyboard_top"));
                                    }else{
                                        params.topMargin = (int) context3.getResources().getDimension(ResourceHelper.getDimenId(context3, "bd_op_portrait_keyboard_top"));
                                    }
                                    linearLayout.setLayoutParams(params);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ((currentHeight - previousHeight) > 200) {
                            try {
                                LinearLayout linearLayout = (LinearLayout) container.findViewById(ResourceHelper.getId(context3, "bd_layout_prefecture_header"));
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                                if (landscape) {
                                    params.topMargin = (int) context3.getResources().getDimension(ResourceHelper.getDimenId(context3, "bd_op_land_margin_top"));
                                } else {
                                    params.topMargin = (int) context3.getResources().getDimension(ResourceHelper.getDimenId(context3, "bd_op_portrait_top"));
                                }
                                linearLayout.setLayoutParams(params);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // small height changes keep the previously recorded height
                            return;
                        }
                    }
                }
                // Reached on the first pass, when the height is unchanged, or after a large
                // change, so the next comparison starts from this height.
                previousHeight = currentHeight;

            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        headerLayout = (LinearLayout) findChildView(ResourceIds.getViewId(this.context3, "bd_layout_prefecture_header"));
        titleView = (TextView) headerLayout.findViewById(ResourceIds.getViewId(this.context3, "bd_tv_title"));
        titleView.setText(getStringByName("bd_float_view_title"));
        closeButton = (ImageView) headerLayout.findViewById(ResourceIds.getViewId(this.context3, "bd_web_iv_close"));
        closeButton.setOnClickListener(closeListener);
        backButton = (ImageView) headerLayout.findViewById(ResourceIds.getViewId(this.context3, "bd_iv_web_back"));
        backButton.setOnClickListener(backListener);
        loadingView = findChildView(ResourceIds.getViewId(this.context3, "float_web_view_loading"));
        progressView = inflater.inflate(ResourceIds.getLayoutId(context3, "bd_common_progress_small"), null);
        progressTitle = (TextView) progressView.findViewById(ResourceIds.getViewId(this.context3, "tv_progress_small_title"));
        ScrollView scrollView = (ScrollView) findChildView(ResourceIds.getViewId(this.context3, "bd_scrollview"));
        toastView = inflater.inflate(ResourceIds.getLayoutId(this.context3, "bd_floatview_custom_toast"), null);
        toastText = (TextView) toastView.findViewById(ResourceIds.getViewId(this.context3, "textView"));
        errorView = (LinearLayout) findChildView(ResourceIds.getViewId(this.context3, "bd_layout_net_error"));
        retryButton = (Button) findChildView(ResourceIds.getViewId(this.context3, "bd_btn_retry"));
        // Retry hides the error view and clears loadFailed before reloading, so the progress
        // callback can show the WebView again at 100%. When no failure URL was recorded, nothing
        // reloads.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadFailed = false;
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
            }
        });
        webView = (LollipopFixedWebView) findChildView(ResourceIds.getViewId(this.context3, "float_web_view"));
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for JsBridge and for the androidPayCallback calls the pay method
        // makes.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setTextZoom(100);
        // A fixed suffix is added to the default user agent so the server can recognise this
        // container; it matches the version getSDKVersion returns.
        String userAgent = settings.getUserAgentString() + " BaiduMgame/1.9.0.4";
        settings.setUserAgentString(userAgent);
        settings.getUserAgentString();
        JsBridge jsBridge = new JsBridge();
        // Every public @JavascriptInterface method of JsBridge becomes callable from page script
        // under this interface name.
        this.webView.addJavascriptInterface(jsBridge, "BaiduMobileGameJsBridge");
        this.webView.setDownloadListener(new DownloadStarter());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The first load sends the page URL itself as Referer. It adds Gray: 1 when SdkSettings
        // requires login, the same condition isGrayMode reports. Any exception from the load is
        // printed and ignored.
        if (!TextUtils.isEmpty(pageUrl)) {
            try {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", pageUrl);
                if (SdkSettings.getInstance().isLoginRequired()) {
                    //添加灰度参数
                    extraHeaders.put("Gray", "1");
                }
                webView.loadUrl(pageUrl, extraHeaders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Loading is hidden once progress passes 85. At exactly 100 the WebView is shown unless an
        // error has set loadFailed. For example, 90% hides the spinner, but the page stays hidden
        // until 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 85) {
                    if (loadingView != null && loadingView.getVisibility() != View.GONE) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
                if (newProgress == 100) {
                    if (webView != null && webView.getVisibility() != View.VISIBLE) {
                        if (!loadFailed) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    // Page titles replace the header text; a null title leaves the current text in
                    // place.
                    titleView.setText(title);
                }
            }
        });
        this.webView.setWebViewClient(new FloatWebViewClient());
    }

    /**
     * Both branches call super.onResume, so the URL check changes nothing; the call is forwarded
     * only when the WebView exists.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && webView.getUrl().contains("certification")) {
                super.onResume();
            } else {
                super.onResume();
            }
        }

    }



    /**
     * Dropping the dialog reference makes showProgressView build a new one. The receiver is
     * unregistered first so the one from the constructor is not registered twice.
     */
    @Override
    public void onStart() {
        if(this.progressDialog != null) {
            this.progressDialog = null;
        }

        this.unregisterDownloadReceiver();
        this.registerDownloadReceiver();
    }

    /**
     * Steps back through the WebView history when possible and otherwise closes the container by
     * clicking the close button. Before bindData it does nothing.
     */
    public void goBackOrClose() {
        if (this.webView != null) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.closeButton.performClick();
            }

        }
    }

    public void guideInstall() {
    }

    /**
     * Listens for the system DOWNLOAD_COMPLETE broadcast; a null context skips registration and
     * leaves downloadReceiver unchanged.
     */
    public final void registerDownloadReceiver() {
        if (this.context3 != null) {
            this.downloadReceiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            this.context3.registerReceiver(this.downloadReceiver, intentFilter);
        }

    }

    /**
     * The field is not cleared, so registerDownloadReceiver always replaces it right after this
     * call in onStart.
     */
    public final void unregisterDownloadReceiver() {
        if (this.downloadReceiver != null && this.context3 != null) {
            this.context3.unregisterReceiver(this.downloadReceiver);
        }

    }

    /**
     * Methods here are called from page script on a WebView binder thread, not the UI thread. That
     * is why setTitle posts to the view and showBackButton and onNetError go through mainHandler.
     * Several methods are synchronized on the bridge instance, so those calls run one at a time.
     */
    public class JsBridge {

        /***
         * 是否为横屏横屏, true == is ； false == no
         * @return
         */
        @JavascriptInterface
        public boolean isHorizontalScreen() {
            return PlatformSdk.getInstance().isHorizontalScreen();
        }

        /**
         * The dialog is created once around progressView and reused; an empty title keeps the text
         * that was set before.
         */
        @JavascriptInterface
        public void showProgressView(String title) {
            if (progressDialog == null) {
                progressDialog = new AdDialog(FloatWebView2.this.context3);
                progressDialog.setContentView(progressView);
            }
            if (progressTitle != null && !TextUtils.isEmpty(title)) {
                progressTitle.setText(title);
            }
            progressDialog.show();
        }

        /**
         * Assumes context3 is an Activity. The dialog is dismissed only while that activity is not
         * finishing, and any exception from dismiss is swallowed.
         */
        @JavascriptInterface
        public void closeProgressView() {
            Activity activity = (Activity) FloatWebView2.this.context3;
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            if (!TextUtils.isEmpty(title) && titleView != null) {
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title);
                    }
                });
            }
        }

        /**
         * Delegates to mainHandler messages 1 and 0 so the back arrow's visibility changes on the
         * handler's thread.
         */
        @JavascriptInterface
        public void showBackButton(boolean show) {
            if (show) {
                mainHandler.sendEmptyMessage(1);
            } else {
                mainHandler.sendEmptyMessage(0);
            }
        }

        /**
         * Places the text on the system clipboard as plain text with the label "text".
         */
        @JavascriptInterface
        public void copy(String copyText) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) FloatWebView2.this.context3.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText("text", copyText));
        }

        /**
         * Before bindData sets publicParams, the unsigned SDK info JSON is returned instead.
         */
        @JavascriptInterface
        public String getPublicParameter() {
            if (publicParams != null) {
                return publicParams;
            }
            return SdkInfoHolder.getInfo().toJson();
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
         */
        @JavascriptInterface
        public void dial(String dialNumber) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + dialNumber);
            intent.setData(data);
            FloatWebView2.this.context3.startActivity(intent);
        }

        /**
         * Empty text is ignored. On the first call a custom toast is built around toastView; later
         * calls only swap the text. Every toast is short and centred.
         */
        @JavascriptInterface
        public void showToast(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (toast == null) {
                    toast = new Toast(context3);
                    toastText.setText(text);
                    toast.setView(toastView);
                } else {
                    toastText.setText(text);
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        /**
         * When one of the packages checked by isQqInstalled is present, a chat deep link with the
         * given id is opened; otherwise a localised message is shown through showToast.
         */
        @JavascriptInterface
        public void openQQ(String qq) {
            if (isQqInstalled(FloatWebView2.this.context3)) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                FloatWebView2.this.context3.startActivity(intent);
            } else {
                int ok = ResourceIds.getStringId(context3, "bd_opertioan_no_qq");
                String n = context3.getResources().getString(ok);
                showToast(n);
            }
        }

        @JavascriptInterface
        public synchronized void downloadGame(String str1, String str2, String str3, String str4, String str5, String str6, String str7) {

        }

        /**
         * Records the statistics action and event, closes the container and then dispatches an
         * exit result built from loginStateJson with code 2005.
         */
        @JavascriptInterface
        public void changeAccount() {
            StatisticsReporter.getInstance().recordAction("16");
            StatisticsReporter.getInstance().recordEvent(context3, "cp_account_change_accountid");
            PlatformSdk.getInstance().getEventTracker().getContainerActivity().finish();
            ResultRouter.dispatchExit(SdkInfoHolder.getInfo().loginStateJson(2005, null, null, null));
            return;
        }

        @JavascriptInterface
        public void closeFloatView() {
            PlatformSdk.getInstance().getEventTracker().getContainerActivity().finish();
        }

        /**
         * 进入下载管理
         */
        @JavascriptInterface
        public synchronized void enterDownLoadManager() {

        }

        @JavascriptInterface
        @Deprecated
        public void onTag(String s) {

        }

        /***
         * 打开全屏Activity
         * @param leftUrl
         */
        @JavascriptInterface
        public void openFullWebView(String leftUrl) {
            // Opens FullWebViewActivity on the given URL; openFullPortraitWebView passes an extra
            // true flag to the same method.
            FullWebViewActivity.show(context3, leftUrl);
        }

        /***
         * 支付
         * @param serialNum    cp的订单号
         * @param productName  商品名称
         * @param price        商品价格, 单位为分
         * @param extInfo      扩展信息
         * @param purchasePlatformGoods  是否购买平台商品, true == is ; false == no
         */
        @JavascriptInterface
        public synchronized void pay(String serialNum, String productName, String price, String extInfo, boolean purchasePlatformGoods) {
            try {
                PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.setCooperatorOrderSerial(serialNum);
                orderInfo.setProductName(productName);
                orderInfo.setTotalPriceCent(Long.parseLong(price));
                orderInfo.setRatio(1);
                orderInfo.setExtInfo(extInfo);
                orderInfo.setCpUid(BDGameSDK.getLoginUid());

                if (purchasePlatformGoods) {
                    orderInfo.isPurchaseBaiduGoods = "true";
                }
                BDGameSDK.pay((Activity) FloatWebView2.this.context3, orderInfo, null, new IResponse<PayOrderInfo>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                        String toastMessage = "";
                        switch (resultCode) {
                            case 0:
                                toastMessage = "支付成功:" + resultDesc;
                                break;
                            case -31:
                                toastMessage = "支付失败：" + resultDesc;
                                break;
                            case -30:
                                toastMessage = "取消支付";
                                break;
                            default:
                                toastMessage = "订单已经提交，支付结果未知";
                                break;
                        }
                        Toast.makeText(FloatWebView2.this.context3, toastMessage, Toast.LENGTH_LONG).show();
                        webView.loadUrl("javascript:androidPayCallback(" + resultCode + ")");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***
         * 判断app是否安装
         * @param pkgName
         * @return
         */
        @JavascriptInterface
        public synchronized boolean isInstall(String pkgName) {
            PackageManager manager = FloatWebView2.this.context3.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            return info != null ? true : false;
        }

        /***
         * 上传图片
         * @param URL  上传图片的url
         * @param JSON  上传的参数
         * @param callback  回调函数的名字
         */
        @JavascriptInterface
        public synchronized void uploadImage(String URL, String JSON, String callback) {
            uploadCallback = callback;
            Intent intent = new Intent();
            intent.setAction("com.duoku.uploadimg");
            intent.putExtra("upload_url", URL);
            intent.putExtra("json", JSON);
            PlatformSdk platform = PlatformSdk.getInstance();
            Context maybe = platform.getContext();
            maybe.sendBroadcast(intent);
        }

        /**
         * Hands out the login access token only while the page last started shares a host with the
         * URL passed to bindData. Once the user navigates to a page on another host, this returns
         * null.
         */
        @JavascriptInterface
        public String getAccessToken() {
            if (!UrlUtils.isSameHost(pageUrl, currentPageUrl)) {
                return null;
            }
            return BDGameSDK.getLoginAccessToken();
        }

        /***
         * 是否登录灰度用户 true == is ； false == no
         * @return
         */
        @JavascriptInterface
        public boolean isGrayMode() {
            return SdkSettings.getInstance().isLoginRequired();
        }

        // 是否已绑定手机号
        @JavascriptInterface
        public boolean hasBindPhoneNum() {
            try {
                return BDGameSDK.hasBindPhoneNum(PlatformSdk.getInstance().getContext());
            } catch (Exception e) {
            }
            return false;
        }

        // 绑定/换绑 手机号码
        @JavascriptInterface
        public void bindPhoneNumber() {
            //统计数据
            StatisticsReporter.getInstance().recordAction("15");
            StatisticsReporter.getInstance().recordEvent(FloatWebView2.this.context3, "cp_account_bind_phonenumber");

            if (BDGameSDK.hasBindPhoneNum(PlatformSdk.getInstance().getContext())) {
                BDGameSDK.changeBindPhoneNum(PlatformSdk.getInstance().getContext());
            } else {
                BDGameSDK.bindPhoneNum(PlatformSdk.getInstance().getContext());
            }
        }

        /**
         * Passes the container activity to the LoginAdDialog instance before calling logAndClose
         * on it.
         */
        @JavascriptInterface
        public void sessionFailedCallBack() {
            Activity activity = PlatformSdk.getInstance().getEventTracker().getContainerActivity();
            LoginAdDialog.getInstance2().setActivity(activity);
            LoginAdDialog.getInstance2().logAndClose();
        }

        /***
         * 查看充值记录
         */
        @JavascriptInterface
        public void getRechargeHistory() {
            if (PlatformSdk.getInstance().getContext() != null) {
                BDGameSDK.enterRechargeHistory(PlatformSdk.getInstance().getContext());
            }
        }

        /**
         * 修改密码
         */
        @JavascriptInterface
        public void modifyPassword() {
            StatisticsReporter.getInstance().recordAction("14");
            StatisticsReporter.getInstance().recordEvent(FloatWebView2.this.context3, "cp_account_modify_password");
            BDGameSDK.modifyPassword(PlatformSdk.getInstance().getContext());
        }

        /**
         * A URL not starting with "http" returns early; https URLs also start with "http" and
         * pass. Otherwise the URL is stored for retry, loadFailed is set and message 2 switches to
         * the error view. A null URL throws here.
         */
        @JavascriptInterface
        public void onNetError(String url) {
            currentUrl = url;
            if(!currentUrl.startsWith("http")) {
                if(!currentUrl.startsWith("https")) {
                    return;
                }
            }

            loadFailed = true;
            mainHandler.sendEmptyMessage(2);
        }

        /***
         * 获取当前SDK版本
         */
        @JavascriptInterface
        public String getSDKVersion() {
            return "1.9.0.4";
        }

        /***
         * 启动已安装的应用
         * @param pkgName
         */
        @JavascriptInterface
        public void startApp(String pkgName) {
            Intent intent = context3.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context3.startActivity(intent);
            }
        }

        /***
         * 启动H5游戏
         * @param url
         */
        @JavascriptInterface
        public synchronized void startH5Game(String url) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context3.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void h5GuideInstall() {
            guideInstall();
        }

        @JavascriptInterface
        public synchronized int getDownLoadNum() {

            return 0;
        }

        /**
         * 打开一个全屏的窗口
         * @param url
         */
        @JavascriptInterface
        public void openFullPortraitWebView(String url) {
            FullWebViewActivity.show(context3, url, true);
        }

        /**
         * 刷新未读消息数目
         * @param count
         */
        @JavascriptInterface
        public void refreshUnReadMessage(int count) {
            // Passes the count on to SdkFacade.sendUnreadBroadcast.
            SdkFacade.sendUnreadBroadcast(count);

        }

        /**
         * 实名认证结果回调
         * @param jsonData
         */
        @JavascriptInterface
        public void onRealNameAuthResult(String jsonData) {
            try {
                JSONObject jo = new JSONObject(jsonData);
                String resultCode = jo.getString("ResultCode");
                if (resultCode.equals("0")) {
                    String oauthId = jo.getString("BaiduOauthID");
                    jo.put("realNameAuthVer", PrefsStore.getAuthenticateVersion(context3));
                    PrefsStore.putAuthenticateState(context3, oauthId, jo.toString());

                    RealNameAuthInfo info = RealNameAuthInfo.fromJson(jsonData);

                    //接口登录的状态
                    AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
                    if (loginUser != null) {
                        // The login type is taken from the auth flag parsed as an int; the login
                        // time changes only when an anti-addiction time is present.
                        loginUser.setLoginType(Integer.parseInt(info.getIsRealNameAuth()));
                        if (!TextUtils.isEmpty(info.getAntiAddictionTime())) {
                            loginUser.setLoginTime(Long.parseLong(info.getAntiAddictionTime()));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands each WebView download to the system DownloadManager as an APK in
     * SystemUtils.downloadDir. A file with the same name that already exists is opened in the
     * installer instead of being downloaded again.
     */
    public class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (FloatWebView2.this.context3 != null) {
                if (url != null) {
                    try {
                        DownloadManager mgr = (DownloadManager) context3.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // 3 is DownloadManager.Request.NETWORK_MOBILE (1) or NETWORK_WIFI (2), so
                        // either network may be used.
                        request.setAllowedNetworkTypes(3);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // The second call replaces the first, so the notification shows during
                            // the download and stays after it completes.
                            request.setNotificationVisibility(View.VISIBLE);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        // The MIME type is forced to the APK type whatever the server sent, which
                        // is what the installer intents later expect.
                        request.setMimeType("application/vnd.android.package-archive");
                        request.allowScanningByMediaScanner();
                        request.setVisibleInDownloadsUi(true);
                        File dir = new File(SystemUtils.downloadDir);
                        if ((!dir.exists() || !dir.isDirectory())) {
                            dir.mkdirs();
                        }
                        int filterIndex = url.lastIndexOf("apk");
                        int apkIndex = 0;
                        String filterUlr = null;
                        String apkName = null;
                        if (filterIndex != -1) {
                            filterUlr = url.substring(0, filterIndex + 3);
                            apkIndex = filterUlr.lastIndexOf('/');
                        }
                        if (apkIndex != -1 && filterUlr != null) {
                            if (filterIndex != -1 && filterIndex > apkIndex) {
                                apkName = filterUlr.substring(apkIndex + 1, filterIndex + 3);
                            } else {
                                apkName = filterUlr.substring(apkIndex + 1);
                            }
                            if (apkName != null) {
                                File file = new File(SystemUtils.downloadDir + apkName);
                                // An earlier copy with the same name is opened in the installer
                                // straight away, and no download is queued.
                                if (file.exists()) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri data = Uri.fromFile(file);
                                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                                    FloatWebView2.this.context3.startActivity(intent);
                                    return;
                                } else {
                                    request.setDestinationInExternalPublicDir(SystemUtils.downloadSuffix, apkName);
                                }
                            }
                        } else {
                            request.setDestinationInExternalPublicDir(SystemUtils.downloadSuffix, filterUlr);
                        }
                        // Only the newest download is remembered: both keys are overwritten on
                        // each enqueue. DownloadCompleteReceiver splits the "id#name" value on
                        // '#'. Any exception in this method is swallowed and the download is
                        // dropped.
                        long id = mgr.enqueue(request);
                        SharedPreferences prefs = context3.getSharedPreferences("download_id_list", Context.MODE_PRIVATE);
                        prefs.edit().putLong("download_id", id).commit();
                        StringBuffer sb = new StringBuffer();
                        sb.append(id).append("#").append(apkName);
                        prefs.edit().putString("download_install", sb.toString().trim()).commit();
                    } catch (Exception e) {

                    }
                }

            }
        }
    }

    /**
     * Keeps pageFinished and the timeout handler per client, so each new page start cancels the
     * previous timeout before arming another.
     */
    public class FloatWebViewClient extends WebViewClient {

        /**
         * Set false on page start and true on finish; PageTimeoutTask reads it to tell whether the
         * page loaded in time.
         */
        public boolean pageFinished = false;
        /**
         * Bound to the main looper so the timeout task runs on the UI thread, where
         * onReceivedError can change views.
         */
        private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

        @Override
        // 页面加载完调用
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;

            String title = view.getTitle();
            if (title == null) {
                title = "";
            }

            titleView.setText(title);
        }

        @Override
        // 每次跳转页面之前调用
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            CookieManager.getInstance().getCookie(url);
            currentPageUrl = url;
            super.onPageStarted(webView, url, favicon);
            TagUploader.enqueue(context3, TagRecord.create(76));

            pageFinished = false;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new PageTimeoutTask(this, webView, url), 8000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            currentUrl = failingUrl;
            if(currentUrl.startsWith("http") || currentUrl.startsWith("https")) {
                loadFailed = true;
                if (webView != null) {
                    webView.clearCache(true);
                }
                view.setVisibility(View.GONE);
                if(errorView != null && errorView.getVisibility() != View.VISIBLE) {
                    errorView.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The value returned by useHttpAuthUsernamePassword is not used; super then handles
            // the request.
            handler.useHttpAuthUsernamePassword();
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            }

        }

        @Override
        // 页面跳转执行
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                Intent intent;
                try {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    if (intent.resolveActivity(context3.getPackageManager()) == null) {
                        view.post(new AppMissingToast(this));
                        return true;
                    } else {
                        String schemes = app.sdk.login.SdkFacade.getInstance().getSupportSchemes(context3);
                        if (TextUtils.isEmpty(schemes) == false) {
                            String[] token = schemes.split("#");
                            if (token != null && token.length > 0) {
                                for (int i = 0; i < token.length; i++) {
                                    String scheme = token[i];
                                    if (TextUtils.isEmpty(scheme)) {
                                        continue;
                                    }
                                    if (url.startsWith(scheme)) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context3.startActivity(intent);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }

            } else {

                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", url);
                if (SdkSettings.getInstance().isLoginRequired()) {
                    //添加灰度参数
                    extraHeaders.put("Gray", "1");
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
            return false;
        }

        /**
         * Posted through the WebView so the message shows on its thread.
         */
        public class AppMissingToast implements Runnable {

            public final FloatWebViewClient client;

            public AppMissingToast(FloatWebViewClient client) {
                this.client = client;
            }

            @Override
            public void run() {
                Toast.makeText(context3, "应用未安装", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Holds the client, view and URL of one page start so that start can be reported as failed
         * if the client has not finished when the delay ends.
         */
        public class PageTimeoutTask implements Runnable {

            public final FloatWebViewClient client;
            public final WebView view;
            public final String url;

            public PageTimeoutTask(FloatWebViewClient client, WebView view, String url) {
                this.client = client;
                this.view = view;
                this.url = url;
            }

            @Override
            public void run() {
                // Reports through the client's own onReceivedError, so a timeout shows the same
                // error view as a network failure, and then queues a tag record.
                if (!client.pageFinished) {
                    client.onReceivedError(view, 540, "请求超时", url);
                    TagUploader.enqueue(context3, TagRecord.create(53));
                }

            }
        }
    }

    /**
     * Handles every DOWNLOAD_COMPLETE broadcast, but acts only when its id equals the id stored by
     * DownloadStarter. A missing extra gives -1 and no stored id gives 0, so those cases do not
     * match a real download.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra("extra_download_id", -1);
            SharedPreferences prefs = context.getSharedPreferences("download_id_list", Context.MODE_PRIVATE);
            long id = prefs.getLong("download_id", 0);
            // For example, stored "42#game.apk" and a broadcast for id 42 open the installer on
            // the file in downloadDir if it exists.
            if (id == downloadId) {
                try {
                    String downloadFile = prefs.getString("download_install", null);
                    if (downloadFile != null) {
                        String[] data = downloadFile.split("#");
                        if (data != null && data.length == 2) {
                            String downId = data[0];
                            String downApk = data[1];
                            if (downApk != null && downId.equals(String.valueOf(id))) {
                                File sdDirFile = new File(SystemUtils.downloadDir + downApk);
                                if (sdDirFile.exists()) {
                                    Intent installIntent = new Intent();
                                    installIntent.setAction("android.intent.action.VIEW");
                                    Uri apkUri = Uri.fromFile(sdDirFile);
                                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    FloatWebView2.this.context3.startActivity(installIntent);
                                    return;
                                }
                            }
                        }
                    }
                    // Fallback when the stored name or file is not usable: the installer opens on
                    // the URI DownloadManager reports for the id. NEW_TASK is needed because the
                    // receiver's context need not be an activity.
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    Uri downloadedUri = downloadManager.getUriForDownloadedFile(id);
                    viewIntent.setDataAndType(downloadedUri, "application/vnd.android.package-archive");
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }
}
