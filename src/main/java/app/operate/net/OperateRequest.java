/*
 * Fetches the game's operation settings from the same endpoint that OperateDataRequest uses, but
 * with action code 200 instead of 201. create fills in the access token and screen orientation,
 * and buildParams sends them along with the push user and channel ids held in AccountInfo. On
 * error number 0, verifyResult requires OperateUrl and Screen_Landscape_Flag, reads the optional
 * fields into an OperateConfig returned in pair.second, and copies the landscape flag into
 * LogFlags for later web view layout.
 */
package app.operate.net;

import app.operate.model.OperateConfig;
import app.util.LogFlags;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;
import app.login.AccountInfo;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Description: 运营 </p>
 */
public class OperateRequest extends BaseRequest<OperateConfig> {

	public String accessToken;
	public int screenOrientation; // 屏幕方向

	public OperateRequest(Context context) {
		super(context, UrlConfig.serverBase + "/operation/game/call", ProtocolContext.getInstance()); // 当前游戏运营地址
	}

	public static OperateRequest create(Context context, String accessToken, int screenOrientation) {
		OperateRequest request = new OperateRequest(context);
		request.setAction((short) 200);
		request.setEncryptType(4);
		request.accessToken = accessToken;
		request.screenOrientation = screenOrientation;
		return request;
	}

	/**
	 * 拼接直接参数
	 */
	@Override
	public JSONObject buildParams(ProtocolContext context) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("AccessToken", accessToken);
		params.put("Screen_Orient", screenOrientation);	
		params.put("PushUserId",
				AccountInfo.reservedA
				);
		params.put("PushChannelId",
				AccountInfo.reservedB
				);
		return params;
	}

	/**
	 * 解析参数需要重写
	 */
	@Override
	public boolean verifyResult(ProtocolContext context, int errorNo, Pair2<String, OperateConfig> pair, JSONObject data) {
		super.verifyResult(context, errorNo, pair, data);
		if (errorNo == 0) {
			String operateUrl = JsonUtils.optString(data, "OperateUrl"); // 运营地址
			// A missing or empty required field stops parsing: pair.first gets the absent-field
			// error and false is returned, so no config is produced.
			if (TextUtils.isEmpty(operateUrl)) {
				pair.first = absentError("OperateUrl");
				return false;
			}
			Number landscapeFlag = JsonUtils.optNumber(data, "Screen_Landscape_Flag");
			if (landscapeFlag == null) {
				pair.first = absentError("Screen_Landscape_Flag");
				return false;
			}

			String announceUrl = JsonUtils.optString(data, "AnnounceUrl");
			JSONArray mUrls = JsonUtils.optJSONArray(data, "MultipleUrls");
			Number unReadCount = JsonUtils.optNumber(data, "UnRead");

			OperateConfig config = new OperateConfig();
			config.setOperateUrl(operateUrl);
			config.setLandscapeFlag(landscapeFlag.intValue());

			config.setAnnounceUrl(announceUrl);

			if (mUrls != null) {
				if(mUrls.length() > 0) {
					try {
						// Strings are gathered in a list first, so a JSONException partway through
						// leaves multipleUrls null rather than partly filled.
						List<String> urls = new ArrayList<String>();
						for(int i=0;i < mUrls.length();i++) {
							urls.add(mUrls.getString(i));
						}
						config.setMultipleUrls(urls.toArray(new String[urls.size()]));
					}
					catch(JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A missing UnRead count becomes 0; a fractional number is truncated by intValue, so
			// 3.7 gives 3.
			config.setUnreadCount(unReadCount != null ? unReadCount.intValue() : 0);

			// The landscape flag picks the float web view's landscape layout.
			LogFlags.landscapeFlag = config.getLandscapeFlag();


			pair.first = "ok";
			pair.second = config;
		}
		return true;
	}

}
