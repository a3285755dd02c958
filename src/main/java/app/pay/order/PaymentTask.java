/*
 * Runs one order query for the cashier home flow and turns its reply into a pay result. execute
 * shows the loading view and starts the query through RequestLauncher. The callback hides the
 * loading view, then calls startPayWithReason with success or fail, or shows a network tip
 * instead. The reply from a successful query is kept in response.
 */
package app.pay.order;

import app.account.RequestLauncher;
import app.pay.flow.PayResultState;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.OrderSerialResult;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;

import com.baidu.platformsdk.ICallback;

import pay.cashier.flow.PayHomeFlow;
import pay.channel.flow.NamedChannelPayFlow;

public class PaymentTask extends NamedChannelPayFlow {
	private PayHomeFlow channel;
	private OrderSerialResult response;
	/**
	 * Only the value 0 makes a successful reply also report the voucher success event.
	 */
	private int flag;

	public PaymentTask(PayHomeFlow channel, int flag) {
		super(null);
		this.channel = channel;
		this.flag = flag;
	}

	@Override
	public void execute() {
		channel.showLoading();
		PayTips.logOrder(PaymentTask.class, payParams);
		boolean success = RequestLauncher.startQuery(channel.getContext(), payCallback,
				payConfig, payParams, new ICallback<OrderSerialResult>() {
					@Override
					public void onCallback(int resultCode, String msg, OrderSerialResult result) {
						channel.hideLoading();
						if (resultCode == 0) {
							if (0 == flag) {
								ActionReporter
										.getInstance(channel.getContext())
										.report(new Action()
												.fillFrom(ActionEvents.PAY_VOUCHER_SUCCESS));
							}
							response = result;
							// response was set on the line above, so the serial comes from this
							// reply; a null result gives an empty serial.
							startPayWithReason(PayResultState.success, msg, response != null ? response.getSerial() : "", "");
						} else if (ResultCodes.isNotCancelled(resultCode)) {
							startPayWithReason(PayResultState.fail, msg, response != null ? response.getSerial() : "", "");
						} else {
							PayTips.showNetworkErrorTip(channel.getContext());
						}
					}
				});
		// false means the query never started, so no callback will hide the loading view; it is
		// hidden here instead.
		if (!success) {
			channel.hideLoading();
			PayTips.showRequestFailTip(channel.getContext());
		} else {
			TagUploader.enqueue(channel.getContext(),
					PerformanceTag.create2(229).withState(true));
		}
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
