/*
 * Builds the JSON strings that the SDK hands to callbacks and web pages. buildBaseInfo gathers
 * device, build, app, channel, push and logged-in account fields. toJson extends that result with
 * the stored third-party user id and display name before serializing it. initStateJson,
 * loginStateJson and stateCodeJson each wrap status codes in a small new object, and every builder
 * returns null when a JSONException occurs.
 */
package app.sdk.info;

import sdk.core.PlatformSdk;
import app.util2.DeviceInfo;
import app.util.PrefsStore;
import app.util.SdkLogger;
import app.util.SystemUtils;

import android.os.Build;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: SDK运行时参数 </p>
 */
public final class SdkInfoJson {

	public SdkLogger log = SdkLogger.getInstance(SdkInfoJson.class.getName());
	/**
	 * Replaced by a new object on each buildBaseInfo call, so it holds the most recently built
	 * base info.
	 */
	public JSONObject info = null;

	/**
	 * 返回当前SDK参数
	 */
	public String toJson() {
		String json = null;
		try {
			JSONObject sdkinfo = buildBaseInfo();
			PrefsStore userSp = PrefsStore.getInstance(PlatformSdk
					.getInstance().getContext());
			// 第三方userId
			sdkinfo.put("dkuserid", userSp.getString("userid"));

			if (PlatformSdk.getInstance().getContext() != null) {
				// The display name is added only when the platform reports a logged-in user for
				// the current context.
				BDPlatformUser user = BDGameSDK.getLoginUser(PlatformSdk
						.getInstance().getContext());

				if (user != null) {
					sdkinfo.put("username", user.getDisplayName());
				}
			}

			json = sdkinfo.toString();
		} catch (JSONException e) {
			// On failure the error is logged and null is returned instead of partial JSON.
			e.printStackTrace();
			log.logError(e.toString());
		}
		return json;
	}

	/**
	 * 初始化成功回调返回值
	 * 
	 * @param initCode
	 */
	public String initStateJson(int initCode) {
		String json = null;
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("init_state", initCode);
			json = jsonInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 登录状态相关
	 * 
	 * @param stateCode
	 *            回调状态
	 * @param mobile_userid
	 *            移动游戏id
	 * @param username
	 *            用户名
	 * @param bd_access_token
	 *            用户sessionid
	 */
	public String loginStateJson(int stateCode, String mobile_userid,
			String username, String bd_access_token) {
		// Null arguments, as passed by logAndClose, leave those keys out, because JSONObject.put
		// with a null value removes the mapping.
		String json = null;
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("state_code", stateCode);
			jsonInfo.put("user_id", mobile_userid);
			jsonInfo.put("user_name", username);
			jsonInfo.put("user_sessionid", bd_access_token);
			json = jsonInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	/**
	 * 状态码
	 * 
	 * @param stateCode
	 */
	public String stateCodeJson(int stateCode) {
		String json = null;
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("state_code", stateCode);
			json = jsonInfo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	/**
	 * Reads the app id and key from PlatformSdk, device ids from DeviceInfo, and the session and
	 * push ids from PrefsStore under their stored keys.
	 */
	public final JSONObject buildBaseInfo() throws JSONException {
		info = new JSONObject();
		String appid = PlatformSdk.getInstance().getAppId();
		String appkey = PlatformSdk.getInstance().getAppKey();
		String imei = DeviceInfo.getDeviceIdFromApp();
		info.put("version", "1.9.0.4");
		info.put("ua", Build.MODEL); // 设备型号/手机型号
		info.put("os", "android" + Build.VERSION.RELEASE); // 操作系统名称 +
															// 版本
		info.put("osid", Build.ID); // 同一版本的ID 例如：4.1.1的id索引 Jelly
		info.put("gameversion", SystemUtils.getDeviceInfo());
		info.put("channel", SystemUtils.getChannelId());
		// connecttype is always sent as an empty string.
		info.put("connecttype", "");
		info.put("imei", imei);

		info.put("appid", appid);
		info.put("appkey", appkey);
		info.put("app_secret", null);
		info.put("sessionid", PrefsStore.getInstance(
			PlatformSdk.getInstance().getContext()).getString("91sessionId"));
		info.put("udid", DeviceInfo.getDeviceIdOrEmpty());
		info.put("androidid", DeviceInfo.getDeviceId());
		info.put("ipaddress", SystemUtils.getLocalIpAddress());
		// 设备唯一标识（加密）
		String deviceId = DeviceInfo.getEncryptedDeviceId(PlatformSdk
				.getInstance().getContext());
		info.put("bdcuid", deviceId);

		// 推送通道id
		info.put("push_channelid",
				PrefsStore
						.getInstance(PlatformSdk.getInstance().getContext())
						.getString("push_channelid"));
		info.put("push_userid",
				PrefsStore.getInstance(PlatformSdk.getInstance().getContext())
						.getString("push_userid"));

		// 账号相关数据
		if (PlatformSdk.getInstance() != null) {
			if (PlatformSdk.getInstance().getContext() != null) {
				BDPlatformUser user = BDGameSDK.getLoginUser(PlatformSdk
						.getInstance().getContext());

				if (user != null) {
					info.put("bduss",
							user.getBaiduBDUSS());
					info.put("oauthid",
							user.getBaiduOAuthUid());
					info.put("oauthtoken",
							user.getBaiduOAuthAccessToken());
					info.put("displayname", user.getDisplayName());
				}
			}
		}

		return info;
	}
}
