/*
 * Computes an MD5 digest and formats it as 32 hex digits in the case the caller picks; it returns
 * null when MD5 is unavailable.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigest {

	/** The MD5 of the bytes as 32 hex digits, upper-case when asked. */
	public static String md5Hex(byte[] bytes, boolean upperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff stops negative bytes from printing as sign-extended ints: -1 becomes
				// "ff", not "ffffffff".
				sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
