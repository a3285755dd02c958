/*
 * Shows a consent dialog whose text carries three tappable agreement links and whose two buttons
 * report agree or disagree to a caller-supplied listener. onInflateView inflates the layout by
 * resource name, looks up the text view and both buttons, wires the buttons and then calls
 * initPrivacyView to fill the text. Each button dismisses the dialog before notifying the
 * listener, and a null listener is tolerated, in which case a press only closes the dialog.
 */
package com.baidu.platformsdk.widget;

import app.res.ResourceIds;
import app.ui.controller.Controller;
import app.ui.widget.ClickableTextHelper;
import app.ui.widget.SpanClickListener;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platform.ui.FullWebViewActivity;

public class PrivacyConfirmDialog extends BaseDialog {
	public final OnClickPrivacyDialogListener listener;
	public TextView tvPrivacyContent;
	public Button btnAgree;
	public Button btnDisAgree;
	public String sign;
	public Controller vc;

	public interface  OnClickPrivacyDialogListener {
		void onAgree();
		void onDisAgree();
	}

	public PrivacyConfirmDialog(Context context,Controller vc, OnClickPrivacyDialogListener listener) {
		super(context);
		this.listener = listener;
		this.vc = vc;
	}

	/**
	 * Builds the consent text as one spannable: an intro sentence, then three clickable labels
	 * joined by short connector words, each opening its own agreement page in FullWebViewActivity.
	 * It writes into tvPrivacyContent, which only onInflateView assigns, so it must not run before
	 * inflation.
	 */
	public void initPrivacyView() {
		SpannableStringBuilder builder = new SpannableStringBuilder("为了更好地使用服务登录前请先阅读并同意 ");
		ClickableTextHelper.appendClickableText(builder, "示例用户协议", Color.parseColor("#3388FF"), new SpanClickListener() {
			@Override
			public void onclick(View view) {
				FullWebViewActivity.show(getContext(),
						"https://agreements.example/static/agreementUser.html", true);
			}
		});
		builder.append(" 和 ");
		ClickableTextHelper.appendClickableText(builder, "隐私政策", Color.parseColor("#3388FF"), new SpanClickListener() {
			@Override
			public void onclick(View view) {
				FullWebViewActivity.show(getContext(),
						"https://agreements.example/static/agreementPrivacy.html", true);
			}
		});
		builder.append(" 及 ");
		ClickableTextHelper.appendClickableText(builder, "儿童个人信息保护声明", Color.parseColor("#3388FF"), new SpanClickListener() {
			@Override
			public void onclick(View view) {
				FullWebViewActivity.show(getContext(),
						"https://agreements.example/static/agreementChildren.html", true);
			}
		});
		tvPrivacyContent.setText(builder);
		// Without LinkMovementMethod the TextView would not deliver taps to the clickable spans;
		// the fully transparent highlight colour stops a tapped link from showing a coloured
		// background.
		tvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
		tvPrivacyContent.setHighlightColor(Color.parseColor("#00000000"));
	}

	@Override
	public View onInflateView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				ResourceIds.getLayoutId(context, "bdp_view_account_privacy_confirm"), null);
		tvPrivacyContent = (TextView) contentView.findViewById(ResourceIds.getViewId(context,"tv_privacy_content"));
		btnAgree = (Button) contentView.findViewById(ResourceIds.getViewId(context,"btn_privacy_agree"));
		btnDisAgree = (Button) contentView.findViewById(ResourceIds.getViewId(context,"btn_privacy_disagree"));
		// On API 28 and above the dialog window is allowed to extend into the display cutout along
		// the short edges; the step is skipped when the dialog has no window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android P
			if (getWindow() != null) {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams
						.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(attributes);
			}
		}
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the dialog is already closed even if the
				// listener throws or shows other UI.
				dismiss();
				if (listener != null) {
					listener.onAgree();
				}
			}
		});
		btnDisAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onDisAgree();
				}
			}
		});
		// Runs last because it fills tvPrivacyContent, which is only found above.
		initPrivacyView();
		return contentView;
	}
}
