package account.login;

import android.content.Context;
import android.text.TextUtils;

import app.util.PrefsStore;
import app.login.AccountInfo;
import app.login.AuthToken;
import app.sdk.request.ProtocolContext;
import app.sdk.request.RequestDispatcher;
import app.util2.JsonUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Guest login and auto login helpers.
 */
public class LoginHelper {

	/**
	 * Runs the requests on the SDK executor so the caller's thread never blocks; they are skipped
	 * when canRequest says no. Results go to the empty callback and are dropped.
	 */
	public static void autoLoginInBackground(final Context context) {
		try {
			RequestDispatcher.getSdkExecutor().submit(new Runnable() {
				@Override
				public void run() {
					// Init, then the guest's login, as the dispatcher does when a session is missing.
					if (RequestDispatcher.canRequest(context, RequestDispatcher.emptyCallback)
							&& RequestDispatcher.requestWithRetry(context, RequestDispatcher.emptyCallback)) {
						RequestDispatcher.requestOnce(context, RequestDispatcher.emptyCallback);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkLoggedIn(LoginAutoViewController ctrl) {
		return ctrl.tryStartAutoLogin();
	}

	/**
	 * Applies a guest login result from msg to the cached account. It returns without changes when
	 * the result object or its token is missing, or when no account is cached.
	 */
	public static void handleGuestLogin(Context context, JSONObject msg) {
		final String GUEST_SIGN = "AutoLoginSign";
		final String GUEST_UID = "AccountID";
		final String GUEST_TOKEN = "AccessToken";
		final String GUEST_BAIDU_OAUTH_ID = "BaiduOauthID";
		final String GUEST_BAIDU_ACCESS_TOKEN = "Baidu_AccessToken";
		final String GUEST_HAS_PHONE_NUM = "HasPhoneNum";
		final String GUEST_UEDA = "Ueda";
		final String GUEST_USER_NAME = "UserName";
		final String GUEST_IS_GUEST = "IsGuest";
		final String GUEST_DISPLAY_NAME = "DisplayName";

		final String GUEST_LOGIN_RESULT = "guest_login_result";
		JSONObject guestData = msg.optJSONObject(GUEST_LOGIN_RESULT);
		if (guestData == null || TextUtils.isEmpty(JsonUtils.optString(guestData, GUEST_TOKEN))) {
			return;
		}

		AccountInfo account = AccountInfo.loadFromCache(context);
		if (account == null) {
			return;
		}

		// Cleared only after both early returns, so a result with no token leaves the local guest
		// flag as it was.
		PrefsStore.getInstance(context).putBoolean("nativeGuest", false);

		// update token
		account.setToken(JsonUtils.optString(guestData, GUEST_TOKEN));

		// save credential
		String sign = JsonUtils.optString(guestData, GUEST_SIGN);
		String uid = JsonUtils.optString(guestData, GUEST_UID);
		AuthToken factor = new AuthToken();
		factor.setType(0);
		factor.setUid(uid);
		factor.setSign(sign);
		account.setCredential(factor);

		// save profile
		String hasPhoneNum = JsonUtils.optString(guestData, GUEST_HAS_PHONE_NUM);
		String baiduToken = JsonUtils.optString(guestData, GUEST_BAIDU_ACCESS_TOKEN);
		String baiduOauthId = JsonUtils.optString(guestData, GUEST_BAIDU_OAUTH_ID);
		String ueda = JsonUtils.optString(guestData, GUEST_UEDA);
		String accountName = JsonUtils.optString(guestData, GUEST_USER_NAME);
		String displayName = JsonUtils.optString(guestData, GUEST_DISPLAY_NAME);
		account.setAccountName(accountName);
		// The user name is set from a non-empty display name, cut to its first 8 characters when
		// longer; an empty one keeps the old user name.
		if (!TextUtils.isEmpty(displayName)) {
			account.setUserName(displayName.length() > 8 ? displayName.substring(0, 8) : displayName);
		}
		// A non-numeric or missing flag leaves the bound state unchanged rather than aborting the
		// save.
		try {
			account.setBindAccount(Integer.parseInt(hasPhoneNum) != 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		account.setAccessToken(baiduToken);
		account.setOauthUid(baiduOauthId);
		// An empty ticket keeps the previous one instead of wiping it.
		if (!TextUtils.isEmpty(ueda)) {
			account.setTicket(ueda);
		}
		String isGuest = JsonUtils.optString(guestData, GUEST_IS_GUEST);
		// Any non-zero number means guest; a parse failure keeps the current guest flag.
		try {
			account.setGuest(Integer.parseInt(isGuest) != 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// save login state
		ProtocolContext.getInstance().loginWith(context, account);
		ProtocolContext.getInstance().saveLogin(context, account);
		account.saveToCache(context);
	}

	public static void clearAutoLogin(Context context) {
		PrefsStore.getInstance(context).removeString("nativeAutoLogin");
	}

	/**
	 * Reuses the cached account when there is one; otherwise it builds a local guest with a random
	 * id.
	 */
	public static void createGuestAccount(Context context) {
		AccountInfo account = AccountInfo.loadFromCache(context);
		if (account == null) {
			// create a local guest account
			account = new AccountInfo();
			// A UUID without dashes is 32 hex characters, so the 8-character substring below is
			// always in range.
			String guestId = UUID.randomUUID().toString().replaceAll("-", "");
			account.setUid(guestId);
			account.setAccountName(guestId);
			account.setUserName(guestId.substring(0, 8));
			account.setToken("");
			account.setGuest(true);

			AuthToken factor = new AuthToken();
			factor.setType(0);
			// A placeholder credential of "0" / "0" marks an account with no server credential
			// yet.
			factor.setUid("0");
			factor.setSign("0");
			account.setCredential(factor);

			PrefsStore.getInstance(context).putBoolean("nativeGuest", true);
		}
		// save
		ProtocolContext.getInstance().saveLogin(context, account);
		account.saveToCache(context);

		// clear session
		ProtocolContext.getInstance().setSession(null);

		// 并发自动登录
		autoLoginInBackground(context);
	}
}
