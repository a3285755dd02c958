/*
 * Reports a string of operation data to the server's operation endpoint. create builds the request
 * with action code 201 and encryption type 4. buildParams sends the access token and data as
 * AccessToken and Data, and verifyResult marks success with "ok" in pair.first when the error
 * number is 0.
 */
package app.operate.net;

import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Description: 上报运营数据 </p>
 */
public class OperateDataRequest extends BaseRequest<Void> {

	public String accessToken;
	public String data;

	public OperateDataRequest(Context context) {
		super(context, UrlConfig.serverBase + "/operation/game/call", ProtocolContext.getInstance()); // 当前游戏运营地址
	}

	public static OperateDataRequest create(Context context, String accessToken, String data) {
		OperateDataRequest request = new OperateDataRequest(context);
		request.setAction((short) 201);
		request.setEncryptType(4);
		request.accessToken = accessToken;
		request.data = data;
		return request;
	}

	/**
	 * 拼接直接参数
	 */
	@Override
	public JSONObject buildParams(ProtocolContext context) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("AccessToken", accessToken);
		params.put("Data", data);
		return params;
	}

	/**
	 * 解析参数需要重写
	 */
	@Override
	public boolean verifyResult(ProtocolContext context, int errorNo, Pair2<String, Void> pair, JSONObject data) {
		super.verifyResult(context, errorNo, pair, data);
		if (errorNo == 0) {
			pair.first = "ok";
		}
		// Returns true for every error number; a nonzero one leaves pair as super.verifyResult set
		// it.
		return true;
	}

}
