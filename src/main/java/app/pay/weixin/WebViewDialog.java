/*
 * Loads a payment URL in a WebView inside a dialog shrunk to 1x1 pixels, then asks the user one
 * second later whether the payment finished. Each answer goes to the VerifyCallback through
 * notifyResult, which also dismisses this dialog while the context is still alive.
 */
package app.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import app.util.SystemUtils;
import app.util2.WebViewUtils;
import app.verify.VerifyCallback;

import com.baidu.platformsdk.widget.BaseDialog;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌WebView打开支付页面的对话框，随后由用户确认支付结果。
 */
public class WebViewDialog extends BaseDialog {
	/**
	 * Receives 0 when the user confirms, and 2 when the user declines or cancels the prompt.
	 */
	protected VerifyCallback callback;
	private String url;

	public WebViewDialog(Context context, String url, VerifyCallback callback) {
		super(context);
		this.url = url;
		this.callback = callback;
	}

	protected View createWebView(String url) {
		WebView webView = new WebView(context);
		if (TextUtils.isEmpty(url))
			return null;
		// Casts the context, so the dialog must be built with an Activity.
		WebViewUtils.setupWebView((Activity) context, webView);

		Map<String, String> map = new HashMap<String, String>();
		map.put("Referer", "http://portal.example ");
		webView.loadUrl(url, map);
		return webView;
	}

	@Override
	public View onInflateView(LayoutInflater inflater) {
		return createWebView(url);
	}

	@Override
	public void show() {
		super.show();
		// Shrinking the window after super.show keeps the page loading while the dialog stays
		// practically invisible.
		hideWindow();

		// 延时弹出确认框，由用户确认支付结果
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				// The delayed task can run after the activity has finished, so it stops before
				// creating the prompt.
				if (SystemUtils.isContextFinished(context))
					return;
				final ConfirmDialog dialog = new ConfirmDialog(context);
				// Outside touches are ignored, so only the two buttons or a back-press cancel can
				// end the prompt.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContent("");

				dialog.setButtonB("", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						notifyResult(0, "");
						dialog.dismiss();
					}
				});

				dialog.setButtonA("", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						notifyResult(2, "");
						dialog.dismiss();
					}
				}, ConfirmDialog.ButtonType.notSuggestion);

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						notifyResult(2, "");
					}
				});
				if (!SystemUtils.isContextFinished(context) && !dialog.isShowing()) {
					dialog.show();
				}
			}
		}, 1000);

	}

	protected void hideWindow() {
		try {
			Window window = getWindow();
			window.setLayout(1, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void notifyResult(int status, String statusStr) {
		// The callback runs before dismissal, so the result is reported even if dismissing throws.
		callback.onResult(status, statusStr);
		try {
			if(!SystemUtils.isContextFinished(context)) {
				if (isShowing()) {
					dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
