/*
 * Strips the four hyphens from the 36-character text of a random UUID, leaving 32 hex digits.
 */
package app.util2;

import android.content.Context;

import java.util.UUID;

public class UniqueIdGenerator {

	/** A new random id of 32 hex digits for each call (a request's trace id). */
	public static String generate(Context context) {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
