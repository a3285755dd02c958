/*
 * Keeps the name given at creation and passes it as the tag of each error sent to Logger2.error,
 * so Logger2's on-off switch applies to it.
 */
package app.util;

import app.util2.Logger2;

/** A logger named after its class, writing through Logger2. */
public class SdkLogger {
	private final String name;

	private SdkLogger(String name) {
		this.name = name;
	}

	public static SdkLogger getInstance(String name) {
		return new SdkLogger(name);
	}

	public void logError(String message) {
		Logger2.error(name, message);
	}
}
