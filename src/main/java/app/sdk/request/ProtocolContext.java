/*
 * Holds the process-wide protocol state that requests share: app id and key, the current session,
 * channel and gateway settings, the RSA key provider and the LoginManager that receives login
 * events. ContextHolder keeps a single instance, and getInstance and getDefault return that same
 * object. init should run first, because methods such as login, saveLogin and clearCache use
 * loginManager directly; getPlatformType instead falls back to LoginManager.getInstance() itself.
 * Session and account access is synchronized, while most other fields are written without a lock.
 */
package app.sdk.request;

import app.util.PrefsStore;
import account.login.LoginManager;
import app.login.AccountInfo;
import app.login.AuthToken;
import app.pay.channel2.PayConfigLoader;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.sdk.core.net.ProtocolListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.security.interfaces.RSAPublicKey;

public final class ProtocolContext {

	private RsaKeyProvider keyProvider;

	private Session session;

	private ProtocolContext() {
	}

	/**
	 * The instance is created when ContextHolder is first loaded, which happens on the first
	 * getInstance or getDefault call.
	 */
	public static class ContextHolder {
		public static ProtocolContext instance = new ProtocolContext();
	}

	public static ProtocolContext getInstance() {
		return ContextHolder.instance;
	}

	public static ProtocolContext getDefault() {
		return ContextHolder.instance;
	}

	/**
	 * The login state this context reports to, set by init.
	 */
	public static LoginManager getLoginManager() {
		return getInstance().loginManager;
	}

	/**
	 * Replaces the login state listener; LoginManager.clearSession passes null.
	 */
	public void setListener(ProtocolListener listener) {
		// The cast means any listener passed in must be a LoginManager or null.
		this.loginManager = (LoginManager) listener;
	}

	/**
	 * Order matters: the new LoginManager logs out all accounts before the channel is refreshed,
	 * and the session is cleared last, so each init starts with no session. appId and appKey are
	 * stored before the key is validated.
	 */
	public void init(Context context, long appId, String appKey, LoginManager config) {
		this.appId = appId;
		this.appKey = appKey;

		if (TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("BaiduPlatformSDK: invalid AppKey");
		}
		keyProvider = new RsaKeyProvider();

		this.loginManager = config;
		loginManager.logoutAll(context);
		store.refreshChannel(context);

		setSession(null);
	}

	public void updateSession(Context context, Session session) {
		setSession(session);
	}

	public void loginWith(Context context, AccountInfo accountInfo) {
		loginManager.onUserChanged(context, accountInfo);
	}

	public void login(Context context, AuthToken token) {
		loginManager.cacheRecord(context, token, Clock.now());
	}

	/**
	 * Delegates to clearCache whatever the code is.
	 */
	public void clearState(Context context, int code) {
		clearCache(context);
	}

	public void updateErrorConfig(Context context, String errorDescVer) {
		new ErrorConfig().scheduleUpdate(context, errorDescVer);
	}

	public void refreshPayConfig(Context context, String payConfigVer) {
		new PayConfigLoader().refreshConfigAsync(context, payConfigVer);
	}

	/**
	 * The tag record is queued only for a non-null account on the first login ever, guarded by the
	 * LoginBefore preference; the login user is updated every time, even with null.
	 */
	public void saveLogin(Context context, AccountInfo accountInfo) {
		if (accountInfo != null && !PrefsStore.getInstance(context).getBoolean("LoginBefore")) {
			TagUploader.enqueue(context, TagRecord.create(74));
			PrefsStore.getInstance(context).putBoolean("LoginBefore", true);
		}
		loginManager.updateLoginUser(context, accountInfo);
	}

	public void preloadActivityConfig(Context context) {
		(new ChannelTask()).submitLoad(context);
	}

	public void loginStateInvalid(Context context, String string) {
		Log.i("GameService", "ProtocolContext LoginStateInvalid");
		LoginManager loginManager = this.loginManager;
		if (loginManager != null) {
			loginManager.notifyLoginInvalid(context, string);
		}
	}

	public void setChannelId(String channel) {
		this.channelId = channel;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setPlatformType(int platformType) {
		// The platformType field is only written here and only shows up in getPlatformType's log
		// line.
		if (this.platformType != platformType) {
			this.platformType = platformType;
		}
	}

	/**
	 * If init has not run, this initializes loginManager from LoginManager. It returns the stored
	 * login type; the platformType field only appears in the log.
	 */
	public int getPlatformType(Context context) {
		if (loginManager == null) {
			loginManager = LoginManager.getInstance();
			loginManager.logoutAll(context);
		}
		Log.i("BDPlaform", "BDPlatformType: " + platformType + "_" + loginManager.loadLoginType(context));
		return loginManager.loadLoginType(context);
	}

	public void setBasicConfigVer(Context context, String basicConfigVer) {
		// Locking on this matches getBasicConfigVer and the synchronized session methods, so a
		// reader sees the latest version.
		synchronized (this) {
			this.basicConfigVer = basicConfigVer;
		}
	}

	public String getBasicConfigVer() {
		synchronized (this) {
			return basicConfigVer;
		}
	}

	/**
	 * Stops the heartbeat before dropping the session, then clears the cached login state.
	 * clearCache throws if init never set loginManager.
	 */
	public final void logoutAll(Context context) {
		Heartbeat.stopHeartbeat(context);
		setSession(null);
		clearCache(context);
	}

	public void resetAll(Context context) {
		logoutAll(context);
	}

	/**
	 * Does the same as logoutAll whatever the code is.
	 */
	public void resetSession(Context context, int code) {
		logoutAll(context);
	}

	public synchronized boolean isSessionEmpty() {
		return session == null;
	}

	public synchronized void setSession(Session session) {
		this.session = session;
	}

	public synchronized Session getSession() {
		return session;
	}

	public synchronized void setAccount(app.passport.model.AccountInfo account) {
		this.account = account;
	}

	public synchronized app.passport.model.AccountInfo getAccount() {
		return account;
	}

	/**
	 * Creates the key provider on demand, so this also works before init.
	 */
	public RSAPublicKey getPublicKey(Context context) {
		if (keyProvider == null) {
			keyProvider = new RsaKeyProvider();
		}
		return keyProvider.getPublicKey(context);
	}

	public void updatePublicKey(Context context, String key) {
		// Uses the provider created by init or getPublicKey; it is null before either has run.
		keyProvider.storeKey(context, key);
	}

	public Pair2<Integer, String> queryResult(Context context, int code) {
		return new ErrorConfig().getErrorResult(context, code);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getGateway() {
		return gateway;
	}

	public long getAppId() {
		return appId;
	}

	public final void clearCache(Context context) {
		loginManager.handleLogout(context);
	}

	public String getStoredValue(Context context, String key) {
		return store.getChannelValue(context, key);
	}

	/**
	 * An explicit channel id set with setChannelId takes precedence over the stored channel.
	 */
	public String getChannelIdOrDefault(Context context) {
		if (!TextUtils.isEmpty(channelId)) {
			return channelId;
		}
		return store.getChannel(context);
	}

	private long appId;
	private String gateway;
	private String channelId;
	private String appKey;
	/**
	 * Starts as an empty string rather than null until a version is set.
	 */
	private String basicConfigVer = "";
	private LoginManager loginManager;
	private int platformType;
	private app.passport.model.AccountInfo account;
	private ChannelInfo store = new ChannelInfo();

}
