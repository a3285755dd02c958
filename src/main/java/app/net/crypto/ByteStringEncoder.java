/*
 * Round-trips text through AesCipher's CBC methods, with one fixed string serving as both key and
 * IV: text is UTF-8 encoded and encrypted, optionally as EncodingUtil text, and decryption
 * reverses those steps. Failures inside the try blocks are swallowed and reported as null, or as
 * an empty array from encode.
 */
package app.net.crypto;

public class ByteStringEncoder {



    /**
     * 解密base64数据
     */
    public static String decryptBase64String(String content) {
        // This decode runs outside the try, so an exception it throws reaches the caller instead
        // of becoming null.
        final byte[] data = EncodingUtil.decode(content);
        try {
            byte[] bytes = AesCipher.decryptWithIv("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", data);
            return new String(bytes, "utf-8");
        } catch (Exception e) {}
        return null;
    }

    /**
     * 解密字节
     */
    public static String decode(byte[] content) {
        try {
            byte[] bytes = AesCipher.decryptWithIv("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", content);
            return new String(bytes, "utf-8");
        } catch (Exception e) {}
        return null;
    }

    /**
     * 加密成base64字符串
     */
    public static String encryptToBase64(String content) {
        try {
            // A null content throws inside the try, so it yields null rather than propagating.
            byte[] bytes = AesCipher.encryptWithIv("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", content.getBytes("utf-8"));
            return EncodingUtil.encode(bytes);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 加密成字节
     */
    public static byte[] encode(String content) {
        try {
            return AesCipher.encryptWithIv("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", content.getBytes("utf-8"));
        } catch (Exception e) {
        }
        return new byte[0];
    }

}
