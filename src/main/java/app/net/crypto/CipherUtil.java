/*
 * Builds RSA public keys from a modulus and exponent, and encrypts byte arrays with
 * RSA/ECB/PKCS1Padding by cutting the input into chunks and encrypting each one separately. The
 * two public static fields are read on every call, so reassigning them changes all later key
 * building and encryption. Errors are printed and turned into a null key or an empty result.
 */
package app.net.crypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class CipherUtil{

    public static String transformation = "RSA/ECB/PKCS1Padding"; //填充方式
    public static String algorithm = "RSA"; //加密算法

    /**
     * 生成公钥
     *
     * @param mod 模，16进制字符串
     * @param exp 公共指数，16进制字符串
     * @return RSAPublicKey
     */

    public static RSAPublicKey buildPublicKey(String mod, String exp){
        // Each hex string becomes a non-negative BigInteger whose toByteArray carries a leading
        // zero byte when the top bit is set, so createPublicKey reads the same positive value
        // back.
        return createPublicKey(new BigInteger(mod, 16).toByteArray(), new BigInteger(exp, 16).toByteArray());
    }

    /**
     * 生成公钥
     *
     * @param mod 模， byte array 格式
     * @param exp 公共指数 byte array 格式
     * @return RSAPublicKey
     */

    public static RSAPublicKey createPublicKey(byte[] mod, byte[] exp){
        RSAPublicKey publicKey = null;
        try{
            KeyFactory keyFac = KeyFactory.getInstance(algorithm);
            // new BigInteger(byte[]) reads signed big-endian bytes, so a raw modulus whose first
            // byte is 0x80 or more comes out negative unless it is prefixed with a zero byte.
            KeySpec keySpec = new RSAPublicKeySpec(new BigInteger(mod), new BigInteger(exp));
            publicKey = (RSAPublicKey) keyFac.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        } catch (InvalidKeySpecException e){
            e.printStackTrace();
        }

        return publicKey;
    }

    /**
     * 执行加密操作，按块分段加密
     *
     * @param key  密钥对中的公钥用于加密
     * @param plainStr 明文
     * @return RSA密文
     */
    public static byte[] encrypt(Key key, byte[] plainStr){
        byte[] result = null;
        try{
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = cipher.getBlockSize();//获得加密块大小
            int outputSize = cipher.getOutputSize(plainStr.length);//获得加密后一块的大小
            // Chunk count is the ceiling of length over blockSize, e.g. a 117-byte block and 300
            // bytes of input give chunks of 117, 117 and 66, so 3 chunks with outputSize bytes
            // reserved for each.
            int blocksSize = (plainStr.length % blockSize != 0) ? (plainStr.length / blockSize + 1) : (plainStr.length / blockSize);
            result = new byte[blocksSize * outputSize];
            int i = 0;
            // Each pass encrypts the chunk starting at i*blockSize and writes it at i*outputSize:
            // a full block while more than blockSize bytes remain, otherwise the rest. Empty input
            // skips the loop and returns a zero-length array.
            while (plainStr.length - i * blockSize > 0){
                if (plainStr.length - i * blockSize > blockSize){
                    cipher.doFinal(plainStr, i * blockSize, blockSize, result, i * outputSize);
                } else{
                    cipher.doFinal(plainStr, i * blockSize, plainStr.length - i * blockSize, result, i * outputSize);
                }
                i++;
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any failure, including a null key, discards partial output and returns an empty
            // array.
            result = new byte[0];
        }

        return result;
    }
}
