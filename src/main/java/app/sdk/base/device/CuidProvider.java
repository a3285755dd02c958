/*
 * Builds a device id from Settings.Secure.ANDROID_ID: the MD5 of its UTF-8 bytes as 32 upper-case
 * hex digits, then "|0", for 34 characters in all.
 */
package app.sdk.base.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Makes the device id (CUID) that DeviceInfo stores once: an upper-case MD5 of the Android id
 * (a random id when the device has none), then "|0".
 */
public class CuidProvider {

    public static String generate(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the device reports no Android id, a fresh random UUID is hashed, so each such call
        // gives a different id.
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF keeps negative bytes in 00 to FF, and %02X pads to two digits, so each
                // byte adds exactly two characters.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.append("|0").toString();
        } catch (Exception e) {
            return null;
        }
    }
}
