/*
 * Parses the JSON, adds a "sign" field holding the lower-case MD5 of the original text, and
 * returns the object serialized again.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Signs the public parameters handed to web pages: adds "sign", the MD5 hex of the JSON given. */
public class ParamSigner {

	public String sign(String json) {
		// Null gives null, and text that is not a JSON object comes back unchanged.
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			// The hash covers the input string, not the object with sign added, so the key order
			// of the output does not affect it.
			object.put("sign", HexDigest.md5Hex(json.getBytes("utf-8"), false));
			return object.toString();
		} catch (JSONException e) {
			return json;
		} catch (java.io.UnsupportedEncodingException e) {
			return json;
		}
	}
}
