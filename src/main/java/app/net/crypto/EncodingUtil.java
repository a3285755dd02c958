/*
 * Converts each byte to two lower-case hex digits, high nibble first, and parses such text back
 * into bytes.
 */
package app.net.crypto;

/**
 * Lower-case hexadecimal text of bytes, and back; the packet checksum takes four characters of
 * the 32-character MD5 text at an offset of up to 28.
 */
public class EncodingUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf after the shift removes the sign bits a negative byte carries. For
            // example, (byte) 0xAB >> 4 is -6, masked to 10, which gives 'a'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] decode(String text) {
        // An odd-length text loses its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt gives 0 to 255; the cast folds 128 to 255 into negatives, e.g. "ff" becomes
            // -1.
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
