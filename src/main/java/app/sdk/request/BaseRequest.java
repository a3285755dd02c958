/*
 * Builds one binary request packet for the platform protocol and turns the matching response into
 * a result code, description and typed data. On the way out, buildRequestBody takes the 64-byte
 * header from buildHeader and the JSON body from buildParams, encodes the body with encodeByType,
 * and has buildPacket stamp a 4-character checksum into the header before appending the body. On
 * the way back, handleResponse Base64-decodes the reply, reads a status from its 32-byte header,
 * checks the checksum, decodes the body and passes the JSON to verifyResult. Results collect in
 * resultCode, resultDesc and resultData until notifyCallback delivers them. setAction and
 * setEncryptType should run before building, because buildHeader and encodeByType read those
 * fields.
 */
package app.sdk.request;

import app.sdk.login.ActivityLauncher;
import account.login.LoginHelper;
import account.login.LoginManager;
import app.login.AccountInfo;
import app.sdk.login.AccountInfo.DomainType;
import app.net.crypto.AesCipher;
import app.net.crypto.ByteStringCodec;
import app.net.crypto.ByteUtil;
import app.res.ResourceIds;
import app.util2.DeviceInfo;
import app.util2.JsonUtils;
import app.util2.Logger2;
import app.util2.ManifestMeta;
import app.util2.UniqueIdGenerator;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.ErrorDialogActivity;
import com.baidu.platformsdk.ICallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type of the data that a subclass's verifyResult puts in the pair's second slot; it ends
 * up in resultData and is passed to the callback.
 */
public class BaseRequest<T> {

	protected String url;
	private ProtocolContext protocolContext;
	private ICallback<T> callback;

	protected Context context;
	/**
	 * While this is ET_UNSET, header byte 34 stays zero and encodeByType returns an empty body.
	 */
	private int encryptType = ET_UNSET;
	/**
	 * Set to true only when handleResponse hands off to the server-described error dialog; on that
	 * path the dialog callback later fills the result and calls notifyCallback itself.
	 */
	protected boolean errorDialogShown = false;

	/**
	 * ACT_NONE and an appId of -1 are "not set" markers: buildHeader leaves the action and app id
	 * fields zero while they hold them.
	 */
	private short action = ACT_NONE;
	private long appId = -1;
	/**
	 * Integer.MIN_VALUE means no result yet; the -5000 dialog path resets to it until the user
	 * answers.
	 */
	private int resultCode = Integer.MIN_VALUE;
	private String resultDesc;
	private T resultData;

	/**
	 * Keeps the application context rather than the caller's, so a request does not hold an
	 * activity. The app id is copied once here, so later changes in protocolContext do not reach
	 * this request's header.
	 */
	public BaseRequest(Context context, String url, ProtocolContext protocolContext) {
		this.url = url;
		this.context = context.getApplicationContext();
		this.protocolContext = protocolContext;

		appId = protocolContext.getAppId();
	}

	/**
	 * Subclass hook that supplies the JSON body; returning null makes buildPacket send the header
	 * alone.
	 */
	public JSONObject buildParams(ProtocolContext config) throws JSONException {
		return null;
	}

	/**
	 * Subclass hook that receives the server's ResultCode and parsed root. It should put a
	 * description in result.first and the data in result.second; returning false turns the
	 * response into RESULT_NET_ERROR with result.first as the message.
	 */
	public boolean verifyResult(ProtocolContext protocolContext, int code, Pair2<String, T> result, JSONObject root) {
		return false;
	}

	/**
	 * Called last by notifyCallback, after the external callback, with the same three values.
	 */
	public void onResult(int code, String desc, T data) {
	}

	public void logResult(int code, String desc, T data) {
		Logger2.log("BaiduPlatformSDK", "ACT:" + action + ",resultCode:" + code + ",resultDesc:" + desc);
	}

	public final Context getContext() {
		return context;
	}

	public final ProtocolContext getProtocolContext() {
		return protocolContext;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public short getAction() {
		return action;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final String getResultDesc() {
		return resultDesc;
	}

	/**
	 * Subclass hook; a non-empty return replaces url the next time resolveUrl runs.
	 */
	public String getPath() {
		return null;
	}

	/**
	 * A non-empty path permanently replaces the url given to the constructor.
	 */
	public final String resolveUrl() {
		String path = getPath();
		if (!TextUtils.isEmpty(path)) {
			url = path;
		}
		return url;
	}

	public final void cancelRequest(ICallback<T> callback) {
		Logger2.log("BaiduPlatformSDK", "request cancel");
	}

	/**
	 * Any exception while building is swallowed and yields an empty array, so a caller sees a
	 * zero-length body instead of an error.
	 */
	public final byte[] buildRequestBody() {
		String jsonContent = null;
		try {
			byte[] bytes = buildHeader();
			JSONObject jsonObject = buildParams(getProtocolContext());
			if (jsonObject != null) {
				try {
					// An AccessToken key that is present but empty is filled from the logged-in
					// user's token. If there is no user or token, it stays empty, and failures
					// here are only logged, so the body still goes out.
					if (jsonObject.has("AccessToken") && TextUtils.isEmpty(jsonObject.getString("AccessToken"))) {
						AccountInfo info = LoginManager.getInstance().getLoginUser();
						if (info != null && !TextUtils.isEmpty(info.getToken())) {
							jsonObject.put("AccessToken", info.getToken());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				jsonContent = jsonObject.toString();
			}

			Logger2.log(BaseRequest.class, "Post: >>>>>>上行 : ACT = " + action + (jsonContent == null ? "" : jsonContent));

			// When jsonContent is null or empty, buildPacket returns the bare 64-byte header.
			return buildPacket(bytes, jsonContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Header layout by offset: 0-31 session id, 32-33 version 3, 34 encryption type, 35-36 action,
	 * 37 checksum offset and 38-41 checksum (both written later by buildPacket), 42-49 app id.
	 * Bytes 50-63 stay zero.
	 */
	public final byte[] buildHeader() {
		byte[] bytes = new byte[64];
		Arrays.fill(bytes, (byte) 0x00);
		// sid
		byte[] sessionId = getSessionId();
		if (sessionId != null) {
			// Exactly 32 bytes are copied, so the session id must be at least that long; any bytes
			// beyond 32 are not sent.
			System.arraycopy(sessionId, 0, bytes, 0, 32);
		}

		// version 1 + 1
		System.arraycopy(ByteUtil.toBytes((short) 3), 0, bytes, 32, 2);

		// encrypt type 1
		if (encryptType != ET_UNSET) {
			bytes[34] = (byte) encryptType;
		}

		// action 2
		if (action != ACT_NONE) {
			System.arraycopy(ByteUtil.toBytes(action), 0, bytes, 35, 2);
		}

		// appId 8
		if (appId != -1) {
			System.arraycopy(ByteUtil.toBytes(appId), 0, bytes, 42, 8);
		}

		return bytes;
	}

	public final byte[] getSessionId() {
		Session session = protocolContext.getSession();
		// Without a session, the session id field stays all zero.
		if (session == null) {
			return null;
		} else {
			return session.getSessionId();
		}
	}

	/**
	 * Picks a random offset sub in 0..28 and stores it in header byte 37. It then encodes the
	 * already-encoded body with ByteStringCodec and copies the 4 characters at sub..sub+3 into
	 * bytes 38-41. Example: sub = 5 takes characters 5 to 8. It returns null if the encoded string
	 * is shorter than sub + 4. The header array is changed in place.
	 */
	public final byte[] buildPacket(byte[] header, String str) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
		if (TextUtils.isEmpty(str)) {
			return header;
		}

		// The checksum is taken over the encoded body, so it covers the bytes actually sent rather
		// than the plain JSON.
		byte[] byteContent = encodeByType(str);
		Random random = new Random();
		int sub = random.nextInt(29);
		header[37] = (byte) sub;
		String encodeString = ByteStringCodec.encode(byteContent);

		if (encodeString != null && encodeString.length() >= sub + 4) {
			encodeString = encodeString.substring(sub, sub + 4);
			byte[] checksumByte = encodeString.getBytes("utf-8");
			System.arraycopy(checksumByte, 0, header, 38, 4);
			// Packet = 64-byte header followed by the encoded body; the receiver locates the
			// checksum through byte 37.
			byte[] packet = new byte[header.length + byteContent.length];
			System.arraycopy(header, 0, packet, 0, header.length);
			System.arraycopy(byteContent, 0, packet, header.length, byteContent.length);
			return packet;
		}
		return null;
	}

	/**
	 * Uri.encode percent-encodes the value, so text such as device models or channel ids can go
	 * into an HTTP header.
	 */
	public static void addHeader(String key, String value, HttpURLConnection conn) {
		conn.addRequestProperty(key, Uri.encode(value));
	}

	/**
	 * ET_NONE sends the UTF-8 bytes, ET_GZIP gzips them, and ET_SESSION_KEY encrypts them with the
	 * session key through encrypt. Any other value, including unset, gives an empty array. encrypt
	 * throws IllegalArgumentException when no session key exists.
	 */
	public final byte[] encodeByType(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] bytes = null;
		switch (encryptType) {
			case ET_NONE:
				bytes = content.getBytes("utf-8");
				break;
			case ET_GZIP:
				bytes = gzip(content);
				break;
			case ET_SESSION_KEY:
				byte[] plain = content.getBytes("utf-8");
				bytes = encrypt(getSessionKey(), plain, 0, plain.length);
				break;

			default:
				bytes = new byte[0];
				break;
		}
		return bytes;
	}

	public final byte[] decryptPacket(byte[] data) {
		// The response's encryption type is byte 0 of its header; the body starts right after the
		// 32-byte header.
		int et = readFirstByte(data);
		try {
			// Exceptions, including an empty body for ET_NONE, become null, which handleResponse
			// reports as a decrypt error.
			return decryptByType(et, data, STREAM_SIZE_OF_HEADERS, data.length - STREAM_SIZE_OF_HEADERS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for an unknown type, for a gunzip failure, or for a failed or keyless
	 * decryption.
	 */
	public final byte[] decryptByType(int et, byte[] body, int off, int len) {
		byte[] bytes = null;
		switch (et) {
			case ET_NONE:
				bytes = new byte[len];
				System.arraycopy(body, off, bytes, 0, len);
				break;
			case ET_GZIP:
				bytes = gunzip(body, off, len);
				break;
			case ET_SESSION_KEY:
				try {
					// copyOfRange is needed because decrypt takes a whole array rather than an
					// offset and length.
					bytes = decrypt(getSessionKey(), Arrays.copyOfRange(body, off, off + len));
				} catch (Exception e) {
					// ignore 解析错误由业务判断
				}
				break;

			default:
				break;
		}

		return bytes;
	}

	/**
	 * Null when there is no session; encrypt and decrypt then throw IllegalArgumentException.
	 */
	public byte[] getSessionKey() {
		Session session = protocolContext.getSession();
		if (session == null) {
			return null;
		} else {
			return session.getSessionKey();
		}
	}

	/**
	 * Only fills the result fields; nothing is delivered to the callback here except on the -5000
	 * dialog path. data must not be null.
	 */
	public final void handleResponse(byte[] data) {
		if (data.length == 0) {
			setResult(RESULT_NET_ERROR, errorMessage("receive size error"));
			return;
		}

		// base64Decode turns undecodable input into an empty array, so such input ends at the size
		// check below.
		data = base64Decode(data);
		if (data == null) {
			setResult(RESULT_NET_ERROR, errorMessage("decrypt error"));
			return;
		}

		if (data.length < STREAM_SIZE_OF_HEADERS) {
			setResult(RESULT_NET_ERROR, errorMessage("receive size error"));
			return;
		}

		// A 4-byte status is read from bytes 3-6 of the response header.
		int code = readHeaderInt(data);
		// 下行错误时调整
		if (handleErrorCode(code)) {
			// 调整code
			Pair2<Integer, String> result = protocolContext.queryResult(getContext(), code);
			setResult(result.first, result.second);
			Logger2.log(BaseRequest.class, "Post: <<<<<<下行 : ACT = " + result.first + result.second);
		} else {
			// 无body
			if (data.length == STREAM_SIZE_OF_HEADERS) {
				return;
			}

			// The checksum is checked on the still-encoded body, before any decoding.
			if (!verifyChecksum(data)) {
				setResult(RESULT_NET_ERROR, errorMessage("checksum error"));
				return;
			}
			byte[] decryptData = decryptPacket(data);

			if (decryptData == null) {
				setResult(RESULT_NET_ERROR, errorMessage("decrypt error"));
				return;
			}

			JSONObject root = parseJson(decryptData);
			Logger2.log(BaseRequest.class, "Post: <<<<<<下行 : ACT = " + action + (root == null ? "" : root));

			if (root == null) {
				setResult(RESULT_NET_ERROR, errorMessage("json error"));
				return;
			}
			// ResultCode arrives as a string; a missing or empty value and a non-numeric value are
			// reported as separate data errors.
			String resultCodeStr = root.optString("ResultCode", null);
			if (TextUtils.isEmpty(resultCodeStr)) {
				setResult(RESULT_NET_ERROR, absentError("ResultCode"));
				return;
			}
			final int resultCode;
			try {
				resultCode = Integer.parseInt(resultCodeStr);
			} catch (NumberFormatException e) {
				setResult(RESULT_NET_ERROR, formatError("ResultCode"));
				return;
			}
			String result = root.optString("Result", null);
			// A non-zero ResultCode is recorded here, but processing continues; the -5000 branch
			// or verifyResult below can overwrite it.
			if (resultCode != 0) {
				setResult(resultCode, result);
			}

			String errorCodeStr = root.optString("ErrorCode", null);
			// If ErrorCode is missing or not numeric, parseInt throws and -2 stays, so only an
			// explicit -5000 opens the dialog.
			int errorCode = -2;
			try {
				errorCode = Integer.parseInt(errorCodeStr);
			} catch (NumberFormatException e2) {
			}
			// -5000 carries a server-built dialog. The result is reset to "none yet", and the
			// dialog opens only if Content, BtnOneMsg and a numeric BtnOneType are all present;
			// otherwise the method returns with no result set.
			if (errorCode == -5000) {
				setResult(Integer.MIN_VALUE, "");
				JSONObject errorJson = root.optJSONObject("ErrorMsg");
				if (errorJson == null) {
					return;
				}
				String content = errorJson.optString("Content", null);
				if (TextUtils.isEmpty(content)) {
					return;
				}
				String buttonText = errorJson.optString("BtnOneMsg", null);
				if (TextUtils.isEmpty(buttonText)) {
					return;
				}
				String buttonTypeStr = errorJson.optString("BtnOneType", null);
				if (TextUtils.isEmpty(buttonTypeStr)) {
					return;
				}
				int buttonType = 0;
				try {
					buttonType = Integer.parseInt(buttonTypeStr);
				} catch (NumberFormatException e2) {
					return;
				}
				String buttonUrl = errorJson.optString("BtnOneUrl", null);
				final ResponseData error = new ResponseData();
				error.setContent(content);
				error.setButtonOneText(buttonText);
				error.setButtonOneType(buttonType);
				error.setButtonOneUrl(buttonUrl);

				// The second button is optional and is added only when both its text and a numeric
				// type are present.
				buttonText = errorJson.optString("BtnTwoMsg", null);
				if (!TextUtils.isEmpty(buttonText)) {
					buttonTypeStr = errorJson.optString("BtnTwoType", null);
					buttonUrl = errorJson.optString("BtnTwoUrl", null);
					if (!TextUtils.isEmpty(buttonTypeStr)) {
						try {
							buttonType = Integer.parseInt(buttonTypeStr);
							error.setButtonTwoText(buttonText);
							error.setButtonTwoType(buttonType);
							error.setButtonTwoUrl(buttonUrl);
						} catch (NumberFormatException e2) {
						}
					}
				}
				errorDialogShown = true;
				final String tempErrMsg = result;
				Logger2.log(BaseRequest.class, "start show error dialog");
				Intent intent = new Intent(context, AssistActivity.class);
				// The stored context is the application context, and Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("bundle_key_error_msg", error);
				// The invoker receives the user's choice. Code -5001 runs the normal verifyResult
				// path with the captured root and ResultCode, and any other code ends as
				// RESULT_NET_ERROR with an empty message. Either way the callback field is
				// notified here, so setCallback must have been called before handleResponse.
				AssistActivity.setInvoker(new ActivityLauncher(new ICallback() {
					@Override
					public void onCallback(int code, String msg, Object obj) {
						Logger2.log(BaseRequest.class, "cannel dialog" + msg);
						if (code == -5001) {
							Pair2<String, T> resultPair = new Pair2<String, T>(null, null);
							boolean ret = verifyResult(getProtocolContext(), resultCode, resultPair, root);
							if (!ret) {
								setResult(RESULT_NET_ERROR, resultPair.first);
							} else {
								if (!TextUtils.isEmpty(tempErrMsg)) {
									resultDesc = tempErrMsg;
								} else {
									resultDesc = resultPair.first;
								}
								storeResult(resultCode, resultDesc, resultPair.second);
							}
						} else {
							setResult(RESULT_NET_ERROR, "");
						}
						notifyCallback(callback);
					}
				}, ErrorDialogActivity.class));
				context.startActivity(intent);
				return;
			}

			// Normal path: verifyResult decides success. On success the server's Result text wins
			// over verifyResult's own text; for example, an empty Result with errorPair.first "ok"
			// stores "ok".
			Pair2<String, T> errorPair = new Pair2<String, T>(null, null);
			boolean verifyResult = verifyResult(protocolContext, resultCode, errorPair, root);
			if (!verifyResult) {
				setResult(RESULT_NET_ERROR, errorPair.first);
			} else {
				if (!TextUtils.isEmpty(result)) {
					resultDesc = result;
				} else {
					resultDesc = errorPair.first;
				}
				storeResult(resultCode, resultDesc, errorPair.second);
			}
		}
	}

	/**
	 * Unlike setResult, this also replaces resultData.
	 */
	public final void storeResult(int code, String desc, T data) {
		resultCode = code;
		resultDesc = desc;
		resultData = data;
	}

	/**
	 * Leaves resultData as it was.
	 */
	public final void setResult(int code, String desc) {
		resultCode = code;
		resultDesc = desc;
	}

	public final String absentError(String field) {
		return dataError("%s %s", "absent", field);
	}

	public final String formatError(String field) {
		return dataError("%s %s", "format", field);
	}

	/**
	 * Looks up the localized data-error string by resource name through ResourceIds on every call.
	 */
	public final String dataError(String format, Object... args) {
		Context context = getContext();
		return context.getString(ResourceIds.getResId(context, "bdp_request_data_error"));
	}

	public final String errorMessage(String msg) {
		return dataError("%s", msg);
	}

	public final String netError(String format, Object... args) {
		Context context = getContext();
		return context.getString(ResourceIds.getResId(context, "bdp_request_net_error"));
	}

	/**
	 * Returns an empty array, not null, when decoding throws.
	 */
	public final byte[] base64Decode(byte[] data) {
		byte[] body = null;
		try {
			body = Base64.decode(data, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			body = new byte[0];
		}
		return body;
	}

	/**
	 * Null when parsing fails or the parsed value is not a JSONObject, because the failed cast is
	 * caught too.
	 */
	public final JSONObject parseJson(byte[] decryptData) {
		JSONObject root = null;
		try {
			root = (JSONObject) JsonUtils.parseJson(decryptData, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * Recomputes the checksum over everything after the first 32 bytes. Byte 7 of the response
	 * gives the offset, and bytes 8-11 hold the expected 4 characters, compared ignoring case.
	 * Example: data[7] = 10 compares characters 10 to 13 of the encoded body. A negative offset
	 * makes substring throw, which ends as false.
	 */
	public final boolean verifyChecksum(byte[] data) {
		try {
			int length = data.length - 32;
			byte[] temp = new byte[length];
			System.arraycopy(data, 32, temp, 0, length);
			String encString = ByteStringCodec.encode(temp);
			if (encString == null) {
				return false;
			}
			// byte 7 holds the offset of the checksum within the encoded body
			int off = data[7];
			int end = off + 4;
			if (end > encString.length()) {
				return false;
			}
			encString = encString.substring(off, end);
			String hashString = new String(data, 8, 4, "utf-8");
			if (hashString.equalsIgnoreCase(encString)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean handleErrorCode(int code) {
		switch (code) {
			// Status 2 notifies the login listener and drops the session through resetSession,
			// which also clears cached login state.
			case 2: // session invalid
				protocolContext.loginStateInvalid(context, "session invalid 2");
				protocolContext.resetSession(getContext(), code);
				break;
			// Status 18 notifies the listener, clears cached login state and turns off automatic
			// login.
			case 18:
				protocolContext.loginStateInvalid(context, "accesstoken invalid 18");
				protocolContext.clearState(getContext(), code);
				LoginHelper.clearAutoLogin(getContext());
				break;

			default:
				break;
		}

		// Any non-zero status counts as an error, including codes with no side effects above.
		return code != 0;
	}

	public static int readFirstByte(byte[] data) {
		// The signed byte value is returned, so a value above 127 reads as negative and matches no
		// encryption type.
		return data[0];
	}

	/**
	 * Byte order is whatever ByteUtil.toInt uses, and it must match the server's encoding.
	 */
	public static int readHeaderInt(byte[] data) {
		byte[] byte4 = new byte[4];
		System.arraycopy(data, 3, byte4, 0, 4);
		return ByteUtil.toInt(byte4);
	}

	/**
	 * Adds device and client headers to every request. The app id and the cached account uid go
	 * out only when action is 0, so a request whose action is still unset (-1) omits them.
	 */
	public final void addHeaders(HttpURLConnection conn) {
		addHeader("Platform", String.valueOf(2), conn);
		addHeader("SDKVersion", "1.9.0.4", conn);
		addHeader("FWVersion", android.os.Build.VERSION.RELEASE, conn);
		addHeader("PhoneType", DeviceInfo.getPhoneModel(context), conn);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		addHeader("Resolution", dm.widthPixels + "x" + dm.heightPixels, conn);
		// 1 only when a Wi-Fi network is both available and connected, otherwise 0.
		addHeader("Network", String.valueOf(isWifiConnected(context) ? 1 : 0), conn);
		addHeader("Jailbreak", String.valueOf(isJailbroken() ? 1 : 0), conn);
		addHeader("ChannelID", getChannelId(context), conn);
		if (UrlConfig.domain == DomainType.DOMAIN_DEBUG) {
			addHeader("Debug", String.valueOf(1), conn);
		}
		if (getAction() == 0) {
			addHeader("AppId", String.valueOf(appId), conn);
			AccountInfo accountInfo = AccountInfo.loadFromCache(getContext());
			if (accountInfo != null && accountInfo.getCredential() != null
					&& accountInfo.getCredential().getUid() != null) {
				addHeader("BaiduOauthID", accountInfo.getCredential().getUid(), conn);
			}
		}
		// Gray is sent only when the SDK settings say login is required.
		if (SdkSettings.getInstance().isLoginRequired()) {
			addHeader("Gray", "1", conn);
		}
		int type = ManifestMeta.getBdSdkType(context);
		if (type != -1) {
			addHeader("SDKType", String.valueOf(type), conn);
		}
		// A failure while generating the trace id is only logged, so the other headers are still
		// sent.
		try {
			String traceId = UniqueIdGenerator.generate(context);
			addHeader("traceId", traceId, conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getChannelId(Context context) {
		return protocolContext.getChannelIdOrDefault(context);
	}

	public final void prepareConnection(HttpURLConnection conn) {
		addHeaders(conn);
	}

	/**
	 * Order is logResult, then the external callback, then onResult. One try block covers all
	 * three, so if the callback throws, onResult is skipped.
	 */
	public final void notifyCallback(ICallback<T> callback) {
		try {
			logResult(resultCode, resultDesc, resultData);
			if (callback != null) {
				callback.onCallback(resultCode, resultDesc, resultData);
			}
			onResult(resultCode, resultDesc, resultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setAction(short action) {
		this.action = action;
	}

	/**
	 * Only 0, 1 and 4 are accepted; any other value throws a RuntimeException.
	 */
	public final void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
		if (encryptType != ET_NONE && encryptType != ET_GZIP && encryptType != ET_SESSION_KEY) {
			throw new RuntimeException("unknown et.");
		}
	}

	public final void setCallback(ICallback<T> callback) {
		this.callback = callback;
	}

	private static final int RESULT_NET_ERROR = -2;
	private static final short ACT_NONE = -1;
	private static final int ET_UNSET = -1;
	/**
	 * Size of the response header; the request header that buildHeader makes is 64 bytes.
	 */
	private static final int STREAM_SIZE_OF_HEADERS = 32;

	/**
	 * The same values appear in request header byte 34 and in response header byte 0.
	 */
	private static final int ET_NONE = 0;
	private static final int ET_GZIP = 1;
	private static final int ET_SESSION_KEY = 4;

	/**
	 * Closing the gzip stream writes its trailer, so toByteArray must come after close. Returns an
	 * empty array on IOException.
	 */
	public static byte[] gzip(String str) {
		try {
			byte[] data = str.getBytes("utf-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(data);
			gzip.flush();
			gzip.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Returns null on any failure, which decryptByType passes on and handleResponse reports as a
	 * decrypt error.
	 */
	public static byte[] gunzip(byte[] buff, int off, int len) {
		GZIPInputStream gzis = null;
		byte[] out = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(len);
			gzis = new GZIPInputStream(new ByteArrayInputStream(buff, off, len));
			byte[] read = new byte[1024];
			int readNum;
			while ((readNum = gzis.read(read)) != -1) {
				os.write(read, 0, readNum);
			}
			out = os.toByteArray();
			os.close();
		} catch (Exception e) {
			// 此处catch异常，由业务层自行判断处理
		} finally {
			if (gzis != null) {
				try {
					gzis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out;
	}

	/**
	 * A null key throws, and decryptByType's catch turns that into a null result.
	 */
	public static byte[] decrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		if (key == null) {
			throw new IllegalArgumentException("Invalid Session");
		}
		return AesCipher.decrypt(key, data);
	}

	/**
	 * Copies the slice first because AesCipher.encrypt takes a whole array; returns null if
	 * encryption throws.
	 */
	public static byte[] encrypt(byte[] sessionKey, byte[] body, int off, int len) {
		if (sessionKey == null) {
			throw new IllegalArgumentException("Invalid Session");
		}
		byte[] temp = new byte[len];
		System.arraycopy(body, off, temp, 0, len);
		try {
			return AesCipher.encrypt(sessionKey, temp);
		} catch (Exception e) {
			// ignore 解析错误由业务判断
		}
		return null;
	}

	public static boolean isJailbroken() {
		// 对于android来说，就是判断是否有root权限
		return false;
	}

	/**
	 * Reads only the Wi-Fi network entry, so another connected network type still gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (info != null && info.isAvailable() && info.isConnected());
	}

}
