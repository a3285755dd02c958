/*
 * Static accessors over the private SharedPreferences file "bdp_pref", each opening the file and
 * reading or writing one key. Writes go through commit, which persists before returning and so
 * blocks the calling thread. Two keys are built by appending a caller string, and getPkm and
 * setPkm pass the value through ByteStringEncoder on the way in and out. Reads fall back to
 * defaults when a key is absent: 0 for numbers, "0" for the version strings, "" for scheme data
 * and null for pkm.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.net.crypto.ByteStringEncoder;

public class PrefStore {
	/**
	 * Every method uses this file; setAuthenticateVersion spells the same name as a literal, so a
	 * rename must change both.
	 */
	private static final String PREFS_NAME = "bdp_pref";
	private static final String KEY_LARM = "larm";
	private static final String KEY_LLAT = "llat";
	private static final String KEY_AL = "al";
	private static final String KEY_ALI_PAY_ABANDON_DATE = "aliFastPayAbandonDate";
	private static final String KEY_AUTHENTICATE_VERSION = "authenticate_version";
	private static final String KEY_AUTHENTICATE_STATE = "authenticate_state";
	private static final String KEY_IS_OPEN_PRIOR_CHANNEL = "isOpenPriorChannel";
	private static final String KEY_IS_OPEN_91DK_LOGIN_ENTRANCE = "is_open_91dk_login_entrance";
	private static final String KEY_SUPPORT_SCHEME_DATA = "support_scheme_data";

	public static void setOpen91dkLoginEntrance(Context paramContext, boolean paramBoolean) {
		SharedPreferences.Editor editor = paramContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_OPEN_91DK_LOGIN_ENTRANCE, paramBoolean);
		editor.commit();
	}
	
	public static void setOpenPriorChannel(Context context, boolean isOpen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_OPEN_PRIOR_CHANNEL, isOpen);
		editor.commit();
	}

	/**
	 * The key is the constant with the argument appended and no separator: "123" gives
	 * "authenticate_state123", and a null argument gives "authenticate_statenull".
	 */
	public static void setAuthenticateState(Context paramContext, String phoneNumberOrSerialNumber, String authenticateState) {
		SharedPreferences.Editor editor = paramContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_AUTHENTICATE_STATE + phoneNumberOrSerialNumber, authenticateState);
		editor.commit();
	}

	public static void setAuthenticateVersion(Context context, int version) {
		SharedPreferences.Editor editor = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_AUTHENTICATE_VERSION, version);
		editor.commit();
	}

	/**
	 * Uses the same appended-key scheme; getAbandonDate must receive the identical number string
	 * to read this value back.
	 */
	public static void setAbandonDate(Context context, String number, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(KEY_ALI_PAY_ABANDON_DATE + number, time);
		editor.commit();
	}

	public static void setSupportSchemeData(Context context, String snData) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_SUPPORT_SCHEME_DATA, snData);
		editor.commit();
	}

	/**
	 * Returns 0 until setAlarmTime has stored a value.
	 */
	public static long getAlarmTime(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LARM, 0L);
	}

	public static void setAlarmTime(Context context, long alarmTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(KEY_LARM, alarmTime);
		editor.commit();
	}

	/**
	 * Unboxes the argument, so a null Boolean throws NullPointerException before anything is
	 * written; setAutoLogin passes a primitive and cannot hit this.
	 */
	public static void setAlEnabled(Context context, Boolean isEnabled) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_AL, isEnabled.booleanValue());
		editor.commit();
	}

	public static void setAutoLogin(Context context, boolean enabled) {
		setAlEnabled(context, enabled);
	}

	public static long getAbandonDate(Context paramContext, String number) {
		return paramContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_ALI_PAY_ABANDON_DATE + number, 0L);
	}

	public static int getAuthenticateVersion(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_AUTHENTICATE_VERSION, 0);
	}

	public static void setLastLoginAccountType(Context context, int accountType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_LLAT, accountType);
		editor.commit();
	}

	/**
	 * The keys "bcv", "cev", "pkm" and "pcv" are literals with no constant, so each getter and
	 * setter must keep the same spelling.
	 */
	public static String getBasicConfigVer(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("bcv", "0");
	}

	public static void setBasicConfigVer(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("bcv", value);
		editor.commit();
	}

	public static String getCev(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("cev", "0");
	}

	public static void setCev(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("cev", value);
		editor.commit();
	}

	/**
	 * A missing or empty stored value returns null without decoding; any other value is what
	 * setPkm wrote through encryptToBase64, and it is passed to decryptBase64String.
	 */
	public static String getPkm(Context context) {
		String pkm = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("pkm", null);
		if (TextUtils.isEmpty(pkm)) {
			return null;
		}
		return ByteStringEncoder.decryptBase64String(pkm);
	}

	public static void setPcv(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("pcv", value);
		editor.commit();
	}

	/**
	 * Returns "" rather than null when setSupportSchemeData was never called.
	 */
	public static String getSupportSchemeDataValue(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SUPPORT_SCHEME_DATA, "");
	}

	public static void setPkm(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("pkm", ByteStringEncoder.encryptToBase64(value));
		editor.commit();
	}

	/**
	 * The literal matches KEY_IS_OPEN_PRIOR_CHANNEL, so this reads what setOpenPriorChannel
	 * writes; changing the constant alone would split them.
	 */
	public static boolean isOpenPriorChannel(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isOpenPriorChannel", false);
	}
}
