/*
 * Builds the order request for the wallet channel and parses its reply into an OrderInfo. create
 * fixes the action, encryption type and mode, and stores three extra values that buildParams
 * appends to the base parameters. verifyResult reads the reply JSON into a new OrderInfo, places
 * it in result.second and always accepts the reply.
 */
package app.pay.weixin;

import android.content.Context;

import app.pay.channel2.PayItem;
import app.pay.model.PayOrder;
import app.pay.order2.BaseOrderRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest extends BaseOrderRequest<OrderInfo> {
	private String cashOrderSerial;
	private String parameter;
	private String upgradeUrl;

	public OrderRequest(Context context, PayItem<?> chan,
			PayOrder params) {
		super(context, chan, params);
	}

	public static OrderRequest create(Context context, PayItem<?> chan,
			PayOrder params, String cashSerial, String parameter, String upgradeUrl) {
		OrderRequest request = new OrderRequest(context, chan, params);
		// The action, encryption type and mode are set only here, so a request made with the bare
		// constructor lacks them.
		request.setAction((short)0x182);
		request.setEncryptType(4);
		request.setMode(0);
		request.cashOrderSerial = cashSerial;
		request.parameter = parameter;
		request.upgradeUrl = upgradeUrl;
		return request;
	}

	@Override
	public JSONObject buildParams(ProtocolContext context)
			throws JSONException {
		JSONObject params = super.buildParams(context);
		params.put("", this.cashOrderSerial);
		params.put("", this.parameter);
		params.put("", this.upgradeUrl);
		return params;
	}

	@Override
	public boolean verifyResult(ProtocolContext context, int mpRequestCode,
			Pair2<String, OrderInfo> result, JSONObject json) {
		String upgradeUrl = JsonUtils.optString(json, "UpgradeUrl");
		String parameter = JsonUtils.optString(json, "Parameter");
		String serial = JsonUtils.optString(json, "CashOrderSerial");
		Number upgradeVersion = JsonUtils.optNumber(json, "UpgradeVersion");

		Boolean needUpgrade = JsonUtils
				.optBoolean(json, "");
		OrderInfo info = new OrderInfo();
		info.setSerial(serial);
		info.setParameter(parameter);
		info.setUpgradeUrl(upgradeUrl);
		info.setNeedUpgrade(needUpgrade);
		// UpgradeVersion is optional; when it is absent the version keeps the int default of 0.
		if (upgradeVersion != null) {
			info.setUpgradeVersion(upgradeVersion.intValue());
		}
		// The parsed info goes back through the pair's second slot, not through the return value.
		result.second = info;
		return true;
	}

}
