/*
 * Wraps javax.crypto AES in two shapes: a string key and string IV in CBC with PKCS5 padding, and
 * a byte key in CTR with no padding whose initial counter is copied from the key's first 16 bytes.
 * The string-key CTR overloads turn the key into UTF-8 bytes and hand off to the byte-key forms.
 * Every call builds a fresh Cipher, so no state is shared between calls, and randomKey supplies a
 * 16-byte key of the size the byte forms take.
 */
package app.net.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES. The byte-key forms run in counter mode with the key's first 16 bytes as counter start, so
 * encrypt and decrypt are each other's inverse in either order and keep the data's length.
 */
public class AesCipher {

    /**
     * 生成128位的随机AES对称加密密钥
     */
    public static byte[] randomKey() {
        // Asks the provider for a 128-bit key, so the result is 16 bytes; if no AES generator
        // exists the stack trace is printed and an empty array is returned instead.
        KeyGenerator keygen = null;
        try {
            keygen = KeyGenerator.getInstance("AES");
            keygen.init(128);
            SecretKey key = keygen.generateKey();
            return key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static byte[] decryptWithIv(String iv, String key, byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getBytes() here uses the platform default charset, unlike the UTF-8 overloads; the key
        // must come out to 16, 24 or 32 bytes and the IV to exactly 16 bytes, or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        // doFinal removes PKCS5 padding, so content must be a multiple of 16 bytes ending in valid
        // padding, otherwise IllegalBlockSizeException or BadPaddingException reaches the caller.
        return cipher.doFinal(content);
    }

    public static byte[] decrypt(String key, byte[] content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The UTF-8 byte count, not the character count, must be a valid AES key length of at
        // least 16.
        return decrypt(key.getBytes("utf-8"), content);
    }

    public static byte[] decrypt(byte[] key, byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        byte iv[] = new byte[16];
        // The counter block starts as the key's first 16 bytes; a key shorter than 16 bytes makes
        // arraycopy throw before the cipher is initialised.
        System.arraycopy(key, 0, iv, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        // CTR with NoPadding keeps the length, so 5 bytes of content give exactly 5 bytes back.
        return cipher.doFinal(content);
    }

    public static byte[] encryptWithIv(String iv, String key, byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        // PKCS5 always adds 1 to 16 bytes, so 20 bytes of content give 32 bytes and a 16-byte
        // input also gives 32.
        return cipher.doFinal(content);
    }

    public static byte[] encrypt(String key, byte[] content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(key.getBytes("utf-8"), content);
    }

    public static byte[] encrypt(byte[] key, byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        byte iv[] = new byte[16];
        // Uses the same counter start as decrypt, which is what makes decrypt(key, encrypt(key,
        // x)) return x.
        System.arraycopy(key, 0, iv, 0, 16);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }
}
