/*
 * Drives payment through the wallet channel. execute records the event; a priced order is then
 * requested at once, while an unpriced one first shows an amount page whose choice sets the price
 * and requests the order. requestOrder stores each reply in order, which later steps read, and
 * branches to a WebView dialog when an upgrade is flagged, the verify SDK otherwise, an install or
 * update prompt, a toast, or a failed result. Results from the dialog and the SDK go through
 * toPayStatus into startPay.
 */
package app.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.account.RequestLauncher;
import app.pay.flow.PayResultState;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.res.ResourceIds;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;
import app.verify.AuthFacade;
import app.verify.VerifyCallback;
import app.verify.VerifyStatus;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

import pay.channel.flow.NamedChannelPayFlow;
import pay.page.AmountListener;
import pay.page.OtherAmountController;

/**
 * 微信钱包支付流程
 */
public class WeixinWalletPlugin extends NamedChannelPayFlow {
	/**
	 * Created anew on each checkFixAndPay; it supplies the context, activity and loading view to
	 * every later step, so it must exist before requestOrder runs.
	 */
	private OtherAmountController payContext;
	/**
	 * Set from every order reply, including failed ones, and read by the payment, download and
	 * fail paths.
	 */
	protected  OrderInfo order;

	public WeixinWalletPlugin() {
		super("WeixinWallet");
	}

	@Override
	public void execute() {
		checkFixAndPay();
	}

	protected void checkFixAndPay() {
		ActionReporter.getInstance(activityContext.getActivity()).report(
				new Action().fillFrom(ActionEvents.PAY_WX));
		payContext = new OtherAmountController(activityContext);
		boolean needFixAmount = payParams.isPriced();
		String logTag = WeixinWalletPlugin.class.getSimpleName();
		if (needFixAmount) {
			Logger2.log(logTag, "fix pay");
			fixPay();
		} else {
			Logger2.log(logTag, "nofix pay");
			payWithoutFix();
		}
	}

	protected void fixPay() {
		submitPayParams();
		requestOrder();
	}
	
	protected void payWithoutFix() {
		showPayMoneySelectView();
	}

	protected void showPayMoneySelectView() {
		Logger2.log(WeixinWalletPlugin.class.getSimpleName(),
				"showPayMoneySelectView .");
		payContext.setAmountListener(new AmountListener() {

			@Override
			public void onAmountChanged(long amount) {
				TagUploader.enqueue(payContext.getContext(),
						TagRecord.create(56));
				// The chosen amount becomes both the total price in cents and the ratio before the
				// order is requested, so every selection starts a new request.
				payParams.setTotalPriceCent(amount);
				payParams.setRatio(amount);
				Logger2.log(WeixinWalletPlugin.class.getSimpleName(),
						"onPayMoney ." + amount);
				requestOrder();
			}
		});
		payContext.setAmounts(payChannel.getTiers(), payChannel.getStartTime(), payChannel.getEndTime());
		payContext.setRatio(payParams);
		payContext.onInput(channelList.getDescription());
		activityContext.swapController(payContext, null);
	}

	/**
	 * Maps a verify status to a pay result: 0 is success, 2 fail, 3 cancel, and any other value,
	 * such as 1, becomes submit.
	 */
	protected PayResultState toPayStatus(int verifyStatus) {
		switch (verifyStatus) {
		case 0:
			return PayResultState.success;

		case 2:
			return PayResultState.fail;

		case 3:
			return PayResultState.cancel;

		default:
			break;
		}
		return PayResultState.submit;
	}

	protected void requestOrder() {

		Context context = payContext.getContext();
		VerifyStatus status = AuthFacade.getVerifyStatus(context);
		// With a limit of 0 a long not-supported toast is shown, and neither the loading view nor
		// a request is started.
		if (status.getLimit() == 0) {
			Toast.makeText(context,
					context.getString(ResourceIds.getStringId(context, "bdp_plugin_wx_not_support")),
					Toast.LENGTH_LONG).show();
			return;
		}
		payContext.showLoading();
		PayTips.logOrder(WeixinWalletPlugin.class, payParams);
		VerifyStatus verifyStatus = AuthFacade.getVerifyStatus(payContext.getContext());
		final VerifyStatus status2 = verifyStatus;
		boolean success = RequestLauncher.startWeixinOrder(payContext.getContext(), payChannel,
				payRequest, payCallback, payConfig, payParams, status2.getStatus() + "",
				status2.getRetries() + "", status2.getLimit() + "",
				new ICallback<OrderInfo>() {

					@Override
					public void onCallback(int resultCode, String msg,
							OrderInfo result) {
						Logger2.log(WeixinWalletPlugin.class.getSimpleName(),
								"requestOrder .. onCallback resultCode:" + resultCode);
						payContext.hideLoading();
						// The reply is stored before the code is checked, so later steps such as
						// downloadPlugin can read its upgrade URL after a failure.
						order = result;
						if (resultCode == 0) {
							if (order.getNeedUpgrade()) {
								payWithActivity(payContext.getActivity());
							} else {
								payWithSdk();
							}

						} else {
							if (resultCode == 386101) {
								// 需要安装或更新微信
								promptInstall(status2);

							} else if (resultCode == 386102) {
								// For an unpriced order the controller also navigates back from
								// the current page.
								ToastUtil2.show(payContext.getContext(), msg);
								if (!payParams.isPriced()) {
									payContext.navigateBack(null);
								}
							} else {
								if (ResultCodes.isNotCancelled(resultCode)) {
									// This branch returns early, so the 214 failure tag below is
									// sent only after the install prompt, the 386102 toast or the
									// network tip.
									startPay(PayResultState.fail, msg, order == null ? "" : order.getSerial());
									return;
								}
								PayTips.showNetworkErrorTip(payContext.getContext());
							}
							TagUploader.enqueue(payContext.getContext(),
									PerformanceTag.create2(214)
											.withState(false));
						}
					}
				});

		// When the launch fails no callback arrives, so loading is hidden here; a launched request
		// records tag 213 instead.
		if (!success) {
			payContext.hideLoading();
			PayTips.showRequestFailTip(payContext.getContext());
		} else {
			TagUploader.enqueue(payContext.getContext(),
					PerformanceTag.create2(213)
							.withState(true));
		}
	}

	protected void promptInstall(final VerifyStatus astatus) {
		Context context = payContext.getContext();
		String message = null;
		String text = null;

		// A positive retry count picks the update wording; zero or less picks the install wording.
		if (astatus.getRetries() > 0) {
			text = ResourceUtil.getStringByName(context,
					"bdp_paycenter_weixin_app_need_update");
			message = ResourceUtil.getStringByName(context,
					"bdp_paycenter_weixin_app_update");

		} else {
			text = ResourceUtil.getStringByName(context,
					"bdp_paycenter_weixin_app_not_installed");
			message = ResourceUtil.getStringByName(context,
					"bdp_paycenter_weixin_app_install");
		}

		String hint = ResourceUtil.getStringByName(context,
				"bdp_paycenter_weixin_pay_by_others");
		final ConfirmDialog dialog = new ConfirmDialog(
				payContext.getActivity());
		dialog.setButtonA(hint, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!payParams.isPriced()) {
					payContext.navigateBack(null);
				}
			}
		}, ConfirmDialog.ButtonType.notSuggestion).setButtonB(message,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If either permission check fails, the dialog stays open and nothing
						// downloads, so the user can press again.
						if (!PermissionUtils
								.checkApkInstallPermission(activityContext.getActivity())) {
							return;
						}
						if (!PermissionUtils
								.checkWritePermission(activityContext.getActivity())) {
							return;
						}
						dialog.dismiss();
						downloadPlugin();
					}
				}).setContent(text);
		dialog.show();
	}

	protected void downloadPlugin() {
		Logger2.log(WeixinWalletPlugin.class.getSimpleName(),
				"downloadPlugin .");
		// Needs the upgrade URL from the last order reply; without it the payment ends as failed
		// with that reply's serial, or with an empty one.
		if (order != null && !TextUtils.isEmpty(order.getUpgradeUrl())) {
			payContext.showLoading(null);
			AuthFacade.startVerifyWithType(payContext.getContext(),
					order.getUpgradeVersion(), order.getUpgradeUrl(),
					new VerifyCallback() {
						@Override
						public void onResult(int status, String statusStr) {
							// Whatever status the upgrade returns, the page is only released; no
							// pay result is reported here.
							payContext.release();
						}
					});
		} else {
			startPay(PayResultState.fail, null, order == null ? "" : order.getSerial());
		}
	}

	protected void payWithSdk() {
		Logger2.log(WeixinWalletPlugin.class.getSimpleName(), "performPay .");
		if (order != null && !TextUtils.isEmpty(order.getParameter()) ) {
			// The reply's parameter string goes to AuthFacade.startVerify, and its status is
			// mapped by toPayStatus.
			AuthFacade.startVerify(payContext.getActivity(), order.getParameter(),
					new VerifyCallback() {

						@Override
						public void onResult(int status, String statusStr) {
							startPay(toPayStatus(status), statusStr, order == null ? "" : order.getSerial());
						}
					});
		} else {
			startPay(PayResultState.fail, null, order == null ? "" : order.getSerial());
		}
	}

	protected void payWithActivity(Activity activity) {
		Logger2.log(WeixinWalletPlugin.class.getSimpleName(), "performPay .");
		if (order != null && !TextUtils.isEmpty(order.getParameter()) ) {
			String json = order.getParameter();
			try {
				// The parameter must be JSON with a url key; on a parse error only the stack trace
				// is printed and startPay is not called.
				JSONObject obj = new JSONObject(json);
				new WebViewDialog(activity, obj.getString("url"), new VerifyCallback() {

					@Override
					public void onResult(int status, String statusStr) {
						startPay(toPayStatus(status), statusStr, order == null ? "" : order.getSerial());
					}
				}).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			startPay(PayResultState.fail, null, order == null ? "" : order.getSerial());
		}
	}
}
