package app.web.widget;

import app.res.ResourceIds;
import app.util2.DeviceInfo;
import app.util2.DownloadHelper;
import app.util2.PhoneUtils;
import app.util2.UrlUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 网页浏览view
 *
 */
public class WebBrowserView extends LinearLayout {

    public WebView webView;

    public LinearLayout controlBar;

    public ImageView backButton;

    public ImageView forwardButton;

    public ImageView refreshButton;

    public ProgressBar progressBar;

    /** 上一次View的高度 */
    public int lastHeight = -1;

    /** 是否正在加载网页 */
    public boolean loading;

    /**
     * When this is null, received titles are simply dropped.
     */
    public TitleListener titleListener;

    public WebBrowserView(Activity activity) {
        super(activity);
        initViews(activity);
    }

    /**
     * 隐藏进度..
     */
    public final void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    /**
     * 根据模式设置工具栏高度
     *
     * @param mode 模式
     */
    public void updateToolbarHeight(int mode) {
        // Mode 2 gives a 36 dp bar and any other value gives 44 dp; this replaces the bar's layout
        // params, including the wrap-content height set in initViews.
        if (mode == 2) {
            controlBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(getContext(), 36.0F)));
        } else {
            controlBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(getContext(), 44.0F)));
        }
    }

    @SuppressWarnings("deprecation")
    public final void initViews(final Activity activity) {

        // Children stack in the order they are added below: web view, progress bar, control bar.
        setOrientation(VERTICAL);

        // Zero height with weight 1 lets the web view take whatever height is left after the 5 px
        // progress bar and the control bar.
        LayoutParams webViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        webViewLayoutParams.weight = 1;

        webView = new WebView(activity);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Starts pages at 25 percent scale, alongside the wide viewport and overview mode set just
        // above.
        webView.setInitialScale(25);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Puts back the idle refresh icon and re-reads history, since the page just loaded
                // may have changed whether back or forward is possible.
                loading = false;
                refreshButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_5"));
                updateNavigationButtons();
                hideProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // While loading is true, the refresh button acts as a stop button; its icon is
                // switched to match.
                loading = true;
                refreshButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_4"));
                updateNavigationButtons();
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("sms:")) {
                    // Everything after the prefix becomes the recipient, so "sms:12345" opens a
                    // message to "12345" with an empty body. Returning true keeps the WebView from
                    // loading the link itself.
                    String recipient = url.replace("sms:", "");
                    sendSms(recipient, "");
                    return true;
                }

                if (url != null && url.startsWith("wtai://wp/mc")) {
                    String[] split = url.split(";", 2);
                    if (split.length >= 2) {
                        String phone = split[1];
                        PhoneUtils.dialPhone(getContext(), phone);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // The reported progress runs from 0 to 100, which matches setMax(100).
                progressBar.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });

        // Global layout callbacks fire on every layout pass. Comparing against lastHeight means a
        // delayed relayout is queued only when the web view's height has actually changed. The
        // relayout itself causes one more callback, but the height is then unchanged, so the cycle
        // stops.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = webView.getHeight();
                if (lastHeight != height) {
                    lastHeight = webView.getHeight();
                    webView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            webView.requestLayout();
                        }
                    }, 300);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(5, 5, 5, 20);
        addView(webView, webViewLayoutParams);


        // The height is 5 raw pixels, not dp.
        LayoutParams handpieceLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(ResourceIds.getDrawableId(getContext(), "bdp_web_progressbar")));
        progressBar.setMax(100);

        addView(progressBar, handpieceLayoutParams);

        LayoutParams controlBarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        controlBar = new LinearLayout(getContext());
        int padding = DeviceInfo.dpToPx(getContext(), 0.0F);
        controlBar.setPadding(padding, padding, padding, padding);
        controlBar.setGravity(Gravity.CENTER);
        controlBar.setBackgroundResource(ResourceIds.getDrawableId(getContext(), "bdp_web_bg_bbs_menu"));

        addView(controlBar, controlBarParams);

        // The same params object is shared by all three buttons.
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());
        forwardButton = new ImageView(getContext());
        refreshButton = new ImageView(getContext());

        // Starts with the same idle image that onPageFinished restores. The back and forward
        // images are set by updateNavigationButtons at the end of initViews.
        refreshButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_5"));

        controlBar.addView(backButton, buttonParams);
        controlBar.addView(forwardButton, buttonParams);
        controlBar.addView(refreshButton, buttonParams);

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideProgress();
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideProgress();
                webView.goForward();
            }
        });

        // A single button toggles between stop and reload based on the loading flag kept by the
        // WebViewClient.
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });

        // Only the URL is passed on; user agent, content type and length are ignored.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadHelper.startDownload(getContext(), url);
            }
        });

        // Sets the initial icons and enabled state of back and forward before any page has loaded.
        updateNavigationButtons();

    }

    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        // The URL is first rewritten by UrlUtils.replaceAccessToken. The rewritten URL is loaded
        // only when it differs from the page already shown or nothing has loaded yet, so asking
        // for the current URL again does not reload it.
        String token = UrlUtils.replaceAccessToken(getContext(), url);
        if (webView.getUrl() == null || !webView.getUrl().equals(token)) {
            webView.loadUrl(token);
        }
    }

    public final void showProgress() {
        // Progress is reset to 0 so the bar does not briefly show the previous page's value.
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * 发送短信
     */
    public final void sendSms(String phoneNumber, String message) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        // The phone number is placed in a smsto: URI and sent with ACTION_SENDTO to whatever
        // messaging app handles it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可处理短信的应用
        }
    }

    public boolean goBack() {
        // Returns false when there is no history, so the caller can handle the back action itself.
        if (webView.canGoBack()) {
            // 隐藏进度条
            hideProgress();
            webView.goBack();
            return true;
        }
        return false;
    }

    public void clearViews() {
        // This detaches the web view, progress bar and control bar, but the fields still refer to
        // them.
        this.removeAllViews();
    }

    /**
     * 更新导航按钮
     */
    public final void updateNavigationButtons() {
        // Each button's enabled state and icon follow the web view's history, so disabled buttons
        // show their _disable image.
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_0"));
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_0_disable"));
        }

        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_1"));
        } else {
            forwardButton.setEnabled(false);
            forwardButton.setImageResource(ResourceIds.getDrawableId(getContext(), "bdp_web_menu_bbs_1_disable"));
        }
    }

    /**
     * 获取webview
     */
    public WebView getWebView() {
        return webView;
    }

    public void setControlBarVisibility(int visibility) {
        // Takes a View visibility constant; GONE frees the bar's height, which the weighted web
        // view then absorbs.
        controlBar.setVisibility(visibility);
    }

    /**
     * 设置页面标题监听
     */
    public void setOnWebViewTitleListener(final TitleListener listener) {
        this.titleListener = listener;
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

}
