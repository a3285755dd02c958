/*
 * Shows the dialogs around login and exit: a native or HTML5 announcement chosen by the stored
 * announcement type, and an exit confirmation with an optional recommendation link. Announcement
 * content and its type live in PrefsStore keys starting with bdp_actionanno_. Closing either
 * announcement dialog removes all six keys, so the next showLoginAd finds no type and only
 * notifies its listener. The HTML5 dialog exposes a JsBridge to its page, and noticeUrl and
 * currentPageUrl, set as that dialog loads, let the bridge act only while the web view is on the
 * notice URL's scheme and host.
 */
package app.ui.notice;

import sdk.core.DoneListener;
import sdk.core.PlatformSdk;
import sdk.core.ResultRouter;
import app.webview.FloatWindow;
import app.sdk.info.SdkInfoHolder;
import app.stats.StatisticsReporter;
import app.util.LogFlags;
import app.util.PrefsStore;
import app.res.ResourceIds;
import app.sdk.request.SdkSettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.BDContainerActivity;

/**
 * Inherits isHorizontalScreen2, which both announcement dialogs use to pick a landscape or
 * portrait layout.
 */
public class LoginAdDialog extends OrientationHelper{

	/*
	 * 登录广告
	 */
	public Dialog dialog;
	/**
	 * Set through setActivity; closeDialog finishes it when present.
	 */
	public Activity activity;
	public volatile static LoginAdDialog instance2;
	/**
	 * The WebView calls the bridge methods on its own background thread while these are written on
	 * the UI thread, hence volatile; noticeUrl is the URL the H5 dialog loaded, and currentPageUrl
	 * is the last page whose load started.
	 */
	private volatile String noticeUrl;
	private volatile String currentPageUrl;

	public LoginAdDialog() {
		new Handler();
	}

	/**
	 * Double-checked lazy creation; the volatile field makes the fully built instance visible to
	 * other threads.
	 */
	public static LoginAdDialog getInstance2() {
		if (instance2 == null) {
			synchronized (LoginAdDialog.class) {
				if (instance2 == null) {
					instance2 = new LoginAdDialog();
				}
			}
		}
		return instance2;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * isSdkOperationOn decides whether the close icon shows; the listener's onDone runs only from
	 * the bd_tv_exit view, while the close icon and the bd_tv_cancel view just dismiss.
	 */
	public void showExitDialog(final Activity activity, final DoneListener listener, boolean isSdkOperationOn) {
		final Dialog exitDialog = new Dialog(activity,
				ResourceIds.getStyleId(activity, "bd_dialog_style_new"));
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setContentView(ResourceIds.getLayoutId(activity,
				"bd_dialog_back_default"));
		TextView exitOk = (TextView) exitDialog.findViewById(ResourceIds
				.getViewId(activity, "bd_tv_cancel"));
		TextView exitCancel = (TextView) exitDialog.findViewById(ResourceIds
				.getViewId(activity, "bd_tv_exit"));
		TextView exitHot = (TextView) exitDialog.findViewById(ResourceIds
				.getViewId(activity, "bd_tv_hot"));
		RelativeLayout hotLayout = (RelativeLayout) exitDialog
				.findViewById(ResourceIds.getViewId(activity, "bd_rl_hot"));

		final ImageView imgClose = (ImageView) exitDialog
				.findViewById(ResourceIds.getViewId(activity,
						"bd_iv_back_close"));
		if (isSdkOperationOn) {
			imgClose.setVisibility(View.VISIBLE);
		} else {
			imgClose.setVisibility(View.GONE);
		}
		// The hot recommendation row is hidden and the bd_tv_cancel view is shown on every call.
		hotLayout.setVisibility(View.GONE);
		exitOk.setVisibility(View.VISIBLE);
		
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		
		exitHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				
				// The recommendation path runs only when recommendUrl is set, and that path also
				// serves as the page URL.
				if(LogFlags.recommendUrl != null) {
					StatisticsReporter.getInstance().recordAction("66"); //点击顽主推荐
					StatisticsReporter.getInstance().recordEvent(activity, "bd_exit_hot"); //点击顽主推荐
					// When BDGameSDK.mIService is set, the recommendation opens in a float view
					// carrying the current SDK info JSON; otherwise a container activity intent
					// with function code 10001 goes to the event tracker and a hot-game jump is
					// broadcast.
					if (BDGameSDK.mIService != null) {
						Log.i("GameService", "start showFloatView:"+ LogFlags.recommendUrl);
				        try {
							if (!TextUtils.isEmpty(
									LogFlags.recommendUrl)) {
								// Float view mode 1 when floatViewModeFlag is set, else 2.
								int showMode = (LogFlags.floatViewModeFlag?1:2);
								BDGameSDK.showFloatView(activity,
										showMode,
										LogFlags.recommendUrl,
										SdkInfoHolder.getInfo()
										.toJson());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						Intent goHome = new Intent(activity,
								BDContainerActivity.class);
						goHome.putExtra(
								"function_code",
								10001);
						if (!TextUtils.isEmpty(
								LogFlags.recommendUrl)) {
							goHome.putExtra(
									"bdp_operate_url",
									LogFlags.recommendUrl);
						}
						PlatformSdk
								.getInstance()
								.getEventTracker()
								.handleIntent(activity, goHome,
										null);
						Intent intent = new Intent("com.baidu.platform.ACTION_JUMP_HOTGAME");
						activity.sendBroadcast(intent);
					}
				}
			}
		});

		exitOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});

		

		exitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				listener.onDone();
			}
		});

		if (activity != null && !activity.isFinishing()) {
			exitDialog.show();
		}
	}

	/**
	 * Native announcement: fills in the title, time, HTML body and optional link from the stored
	 * announcement keys. The dialog is not cancelable, so the back key does not close it; the
	 * close view clears the six keys before dismissing, and any dismissal calls the listener.
	 */
	public final void showActionNoticeDialog(final Context context, final FloatWindow.DismissListener listener) {
		final Dialog dialog = new Dialog(context, ResourceIds.getStyleId(context, "bd_dialog_style_actionnotice"));
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		// Chooses the landscape layout when the platform reports a horizontal screen.
		dialog.setContentView(isHorizontalScreen2() ? ResourceIds.getLayoutId(context, "bd_dialog_actionnotice_land") :
				ResourceIds.getLayoutId(context, "bd_dialog_actionnotice_port"));


		TextView mTopTitle = (TextView) dialog.findViewById(ResourceIds.getViewId(context, "bd_actionnotice_toptitle"));
		TextView mTime = (TextView) dialog.findViewById(ResourceIds.getViewId(context, "bd_actionnotice_actiontime"));
		WebView WVContent = (WebView) dialog.findViewById(ResourceIds.getViewId(context, "bd_actionnotice_actioncontent"));
		LinearLayout mClose = (LinearLayout) dialog.findViewById(ResourceIds.getViewId(context, "bd_ll_actionnotice_close"));
		Button mLink = (android.widget.Button) dialog.findViewById(ResourceIds.getViewId(context, "bd_bt_actionnotice_link"));

		String title = PrefsStore.getInstance(context).getString(
				"bdp_actionanno_title");
		String content = PrefsStore.getInstance(context).getString(
				"bdp_actionanno_content");
		String time = PrefsStore.getInstance(context).getString(
				"bdp_actionanno_time");
		final String link = PrefsStore.getInstance(context).getString(
				"bdp_actionanno_link");

		mTopTitle.setText(title);
		// Every # in the stored time becomes -, so "10#30" shows as "10-30" after the localized
		// time label.
		time = time.replace("#", "-");
		mTime.setText(context.getResources().getString(ResourceIds.getStringId(context, "bd_actionnotice_time")) + time);
		// Backslashes are stripped from the stored HTML, so <p class=\"a\"> becomes <p class="a">
		// before loading.
		content = content.replace("\\", "");
		WVContent.getSettings().setDefaultTextEncodingName("UTF-8");
		WVContent.setBackgroundColor(Color.parseColor("#00000000"));
		WVContent.loadData(content, "text/html; charset=UTF-8", null);
		// The link button appears only for a non-empty link starting with http, which also admits
		// https; tapping it records a click and opens the link in an external viewer.
		if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
			mLink.setVisibility(View.VISIBLE);
			mLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StatisticsReporter.getInstance().recordAction("72");//点击公告
					StatisticsReporter.getInstance().recordEvent(context, "cp_login_ad_click");//点击公告
					Uri uri = Uri.parse(link);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				}
			});

		}
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removing the announcement type along with the content means showLoginAd will not
				// show this notice again.
				PrefsStore.getInstance(
						context).removeString("bdp_actionanno_time");
				PrefsStore.getInstance(
						context).removeString("bdp_actionanno_title");
				PrefsStore.getInstance(
						context).removeString(
						"bdp_actionanno_content");
				PrefsStore.getInstance(
						context).removeString("bdp_actionanno_link");
				PrefsStore.getInstance(
						context).removeString(
						"bdp_actionanno_actionnoticeurl");
				PrefsStore.getInstance(
						context).removeString(
						"bdp_actionanno_actiontype");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * HTML5 announcement: loads the stored notice URL in a JavaScript-enabled web view with a
	 * JsBridge attached. The dialog is kept in the dialog field so the bridge can close it; on any
	 * dismissal the six announcement keys are removed and the listener is called.
	 */
	public final void showActionNoticeH5Dialog(final Context context, final FloatWindow.DismissListener listener) {
		dialog = new Dialog(context, ResourceIds.getStyleId(context, "bd_dialog_style_actionnotice"));
		dialog.setContentView(!isHorizontalScreen2() ? ResourceIds.getLayoutId(context, "bd_dialog_actionnotice_h5_port") :
				ResourceIds.getLayoutId(context, "bd_dialog_actionnotice_h5_land"));

		WebView WVContent = (WebView) dialog.findViewById(ResourceIds.getViewId(context, "wv_actionnotice_content"));
		String url = PrefsStore.getInstance(context).getString("bdp_actionanno_actionnoticeurl");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PrefsStore.getInstance(context).removeString("bdp_actionanno_time");
				PrefsStore.getInstance(context).removeString("bdp_actionanno_title");
				PrefsStore.getInstance(context).removeString("bdp_actionanno_content");
				PrefsStore.getInstance(context).removeString("bdp_actionanno_link");
				PrefsStore.getInstance(context).removeString("bdp_actionanno_actionnoticeurl");
				PrefsStore.getInstance(context).removeString("bdp_actionanno_actiontype");
				if (listener != null) {
					listener.onDismiss();
				}

			}

		});
		WebSettings settings = WVContent.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		WVContent.setBackgroundColor(Color.parseColor("#00000000"));
		WVContent.setHorizontalScrollBarEnabled(false);
		WVContent.setVerticalScrollBarEnabled(false);
		WVContent.setWebChromeClient(new WebChromeClient());
		// noticeUrl records the URL about to load, and currentPageUrl is reset, so isNoticePage
		// stays false until the first page starts loading.
		noticeUrl = url;
		currentPageUrl = null;
		WVContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				super.onPageStarted(view, pageUrl, favicon);
				// Each navigation updates currentPageUrl, so a redirect to another host disables
				// the bridge's jump and browser calls.
				currentPageUrl = pageUrl;
			}
		});
		WVContent.addJavascriptInterface(new JsBridge(context), "BaiDuMobileGameJsBridge");
		// With no stored URL the dialog is never shown, and the listener is called at once instead
		// of on dismissal.
		if (!TextUtils.isEmpty(url)) {
			WVContent.loadUrl(url);
			dialog.show();
		} else {
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}

	/**
	 * Dispatches on the stored type: 1 shows the native dialog, 2 the HTML5 one, and an empty or
	 * other value only calls the listener. A null context returns without calling the listener.
	 */
	public void showLoginAd(final Context context, final FloatWindow.DismissListener listener) {
		if (context == null) {
			return;
		}

		String type = PrefsStore.getInstance(context).getString("bdp_actionanno_actiontype");
		if (TextUtils.isEmpty(type)) {
			if (listener != null) {
				listener.onDismiss();
			}
			return;
		}

		if (type.equals("1")) {
			showActionNoticeDialog(context, listener);
		} else if (type.equals("2")) {
			showActionNoticeH5Dialog(context, listener);
		} else {
			if (listener != null) {
				listener.onDismiss();
			}
		}

		// The show event is recorded for any non-empty type, including types that display nothing.
		StatisticsReporter.getInstance().recordAction("73"); //上报客户端数据
		StatisticsReporter.getInstance().recordEvent(context, "cp_login_ad_show");
	}

	/**
	 * Finishes the held activity, if any, then broadcasts the platform close action through the
	 * platform context.
	 */
	public void closeDialog() {
		if (activity != null) {
			activity.finish();
		}

		Intent intent = new Intent();
		intent.setAction("com.baidu.platform.close");
		Context context = PlatformSdk.getInstance().getContext();
		context.sendBroadcast(intent);
	}

	public void logAndClose() {
		// Reports a logout with state code 1004 and no user fields before closing.
		ResultRouter.dispatchLogout(SdkInfoHolder.getInfo()
				.loginStateJson(1004, null, null, null));
		closeDialog();
		
	}

	private boolean isNoticePage() {
		String expectedUrl = noticeUrl;
		String pageUrl = currentPageUrl;
		if (TextUtils.isEmpty(expectedUrl) || TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		Uri expected = Uri.parse(expectedUrl);
		Uri actual = Uri.parse(pageUrl);
		String host = expected.getHost();
		return host != null && host.equalsIgnoreCase(actual.getHost())
				&& expected.getScheme() != null
				&& expected.getScheme().equalsIgnoreCase(actual.getScheme());
	}

	// 与H5交互桥
	public class JsBridge {
		/**
		 * Used for statistics, activity starts and intents; jumpToH5 casts it to Activity when
		 * showing a float view.
		 */
		public Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		/**
		 * js 调用该方法跳转到H5
		 * 
		 * @param operateUrl
		 */

		@JavascriptInterface
		public void jumpToH5(String operateUrl) {
			// Calls coming from a page other than the notice origin are ignored.
			if (!isNoticePage()) {
				return;
			}
			StatisticsReporter.getInstance().recordAction("72");//点击公告
			StatisticsReporter.getInstance().recordEvent(context, "cp_login_ad_click"); //点击公告

			// Same routing as the exit dialog's recommendation: a float view when
			// BDGameSDK.mIService is set, otherwise the container intent with function code 10001
			// plus the URL when non-empty, but without the hot-game broadcast.
			if (BDGameSDK.mIService != null) {
				Log.i("GameService", "start showFloatView:"+ operateUrl);
		        try {
					if (!TextUtils.isEmpty(operateUrl)) {
						// Float view mode 1 when floatViewModeFlag is set, else 2; the cast requires the
						// context to be an Activity.
						int showMode = (LogFlags.floatViewModeFlag?1:2);
						BDGameSDK.showFloatView((Activity)context, showMode,
								operateUrl, SdkInfoHolder.getInfo()
								.toJson());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				Intent goHome = new Intent(context,
						BDContainerActivity.class);
				goHome.putExtra(
						"function_code",
						10001);
				if (!TextUtils.isEmpty(operateUrl)) {
					goHome.putExtra(
							"bdp_operate_url",
							operateUrl);
				}
				
				PlatformSdk.getInstance().getEventTracker().handleIntent(context, goHome, null);
			}
			
			// The dialog is closed after either route, even when operateUrl was empty.
			closeLoginAdDialog();
		}

		/**
		 * js 调用该方法关闭广告
		 */
		@JavascriptInterface
		public void closeLoginAdDialog() {
			// Clearing the field makes repeated calls no-ops; dismiss fires the listener that
			// removes the stored keys.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		/**
		 * 打开外部浏览器
		 * 
		 * @param url
		 */
		@JavascriptInterface
		public void openBrowser(String url) {
			// Accepts only non-empty http or https URLs, and only from the notice page.
			if (!isNoticePage() || TextUtils.isEmpty(url) || !url.startsWith("http")) {
				return;
			}
			StatisticsReporter.getInstance().recordAction("72");// 刺点
			StatisticsReporter.getInstance().recordEvent(context, "cp_login_ad_click");// 打点

			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
			closeLoginAdDialog();
		}

		@JavascriptInterface
		public synchronized void downloadGame(final String extra,
								   final String downName, final String downUrl, final String gamePackage,
								   final String gameVersioncode, final String isDownloadInterfere,
								   final String downloadfromSource) {
			}
			
			 @JavascriptInterface
			 public boolean isHorizontalScreen() {
				 // Reports the platform's orientation flag to the page.
				 if(PlatformSdk.getInstance().isHorizontalScreen()) {
					 return true;
				 }
				 
				 return false;
			 }

			 @JavascriptInterface
			 public boolean isGrayMode() {
				 // Returns the value of SdkSettings' isLoginRequired.
				 return SdkSettings.getInstance().isLoginRequired();
			 }
 }

}
