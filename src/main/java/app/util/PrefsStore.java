/*
 * Reads and writes single values in the "bdp_pref" preferences file through one SharedPreferences
 * handle. Each put or remove opens an editor and calls commit(), so the value is on disk when the
 * call returns, and the calling thread waits until then. Reads fall back to fixed defaults: null
 * for strings, false, 0, and null for a long that was never written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.PrefStore;

/**
 * The instance form of app.util2.PrefStore: free keys in the same "bdp_pref" file, each write
 * committed before the method returns.
 */
public class PrefsStore extends PrefStore {
	/**
	 * Taken once in the constructor with MODE_PRIVATE; every read and write of this instance goes
	 * through it.
	 */
	private final SharedPreferences prefs;

	private PrefsStore(Context context) {
		this.prefs = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
	}

	/** A view of the context's "bdp_pref" file (Android keeps one shared copy of it). */
	public static PrefsStore getInstance(Context context) {
		return new PrefsStore(context);
	}

	public static void putAuthenticateState(Context context, String number, String state) {
		setAuthenticateState(context, number, state);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void removeString(String key) {
		prefs.edit().remove(key).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/** Null when the key was never written. */
	public Long getLong(String key) {
		// contains() tells an unwritten key from a stored 0: a key never written gives null, one
		// written as 0 gives 0.
		return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : null;
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
