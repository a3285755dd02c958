/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as text through EncodingUtil.encode.
 */
package app.net.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteStringCodec {

    /**
     * 计算md5
     */
    public static byte[] md5(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // A null array throws NullPointerException here, since bytes.length is read before
            // hashing.
            digest.update(bytes, 0, bytes.length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 计算md5字符串
     */
    public static String encode(byte[] key) {
        byte[] bytes = md5(key);
        if (null != bytes) {
            return EncodingUtil.encode(bytes);
        } else {
            return null;
        }
    }

}
