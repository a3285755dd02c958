/*
 * Instance wrapper that hands each string to ByteStringEncoder.encryptToBase64 and returns its
 * result unchanged.
 */
package app.util2;

import app.net.crypto.ByteStringEncoder;

/** Encrypts the parameters handed to the platform's web pages, as ByteStringEncoder does. */
public class AesCipher {

	public String encrypt(String text) {
		return ByteStringEncoder.encryptToBase64(text);
	}
}
