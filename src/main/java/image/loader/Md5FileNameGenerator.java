/*
 * Turns an image URI into a cache file name from the MD5 digest of its bytes, written in base 36.
 */
package image.loader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        byte[] md5 = md5(imageUri.getBytes());
        // BigInteger reads the digest as a signed number, abs drops any minus sign, and base 36
        // uses only digits and lowercase letters.
        return new BigInteger(md5).abs().toString(36);
    }

    public final byte[] md5(byte[] data) {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
