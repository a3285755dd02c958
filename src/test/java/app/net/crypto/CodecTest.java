/*
 * Round-trip and format checks for the helpers in app.net.crypto: the AES session cipher, the text
 * encoders, the byte-order and checksum helpers, and an RSA public key built from hex parts. Each
 * test passes known input through a pair of calls and compares the result with that input or with
 * a fixed expected value.
 */
package app.net.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The codecs of the platform's packets and stored data: each one comes back to what went in. They
 * run with Android's security providers, which Robolectric installs.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void sessionCipherIsItsOwnInverseInBothOrdersAtAnyLength() throws Exception {
        byte[] key = AesCipher.randomKey();
        assertEquals(16, key.length);
        byte[] body = "{\"AccessToken\":\"t\",\"n\":1234567}".getBytes("utf-8");
        // decrypt undoes encrypt and encrypt undoes decrypt
        byte[] sent = AesCipher.decrypt(key, body);
        assertEquals(body.length, sent.length);
        assertFalse(java.util.Arrays.equals(body, sent));
        assertArrayEquals(body, AesCipher.encrypt(key, sent));
        assertArrayEquals(body, AesCipher.decrypt(key, AesCipher.encrypt(key, body)));
        // The String-key overload is checked with a 16-character key.
        assertArrayEquals(body, AesCipher.decrypt("0123456789abcdef", AesCipher.encrypt("0123456789abcdef", body)));
    }

    @Test
    public void storedTextCodecsRoundTrip() {
        String text = "18612345678|登录";
        assertEquals(text, ByteStringEncoder.decryptBase64String(ByteStringEncoder.encryptToBase64(text)));
        assertEquals(text, ByteStringEncoder.decode(ByteStringEncoder.encode(text)));
        // The asserts show that encode writes lowercase two-digit pairs and that decode accepts
        // uppercase, including 0x80 and 0xff, where the byte's sign bit is set.
        byte[] raw = {0, 1, (byte) 0x7f, (byte) 0x80, (byte) 0xff};
        assertEquals("00017f80ff", EncodingUtil.encode(raw));
        assertArrayEquals(raw, EncodingUtil.decode("00017F80FF"));
    }

    @Test
    public void packetHeaderNumbersAndChecksum() {
        // toBytes writes little-endian: short 3 becomes {3, 0}.
        assertArrayEquals(new byte[] {3, 0}, ByteUtil.toBytes((short) 3));
        byte[] appId = ByteUtil.toBytes(0x0102030405L);
        assertEquals(8, appId.length);
        // 0x0102030405 fills 8 bytes, but toInt reads only the low four, which gives 0x02030405
        // and drops the 0x01. -2L comes back as -2 because its low four bytes already hold the
        // sign.
        assertEquals(0x02030405, ByteUtil.toInt(appId));
        assertEquals(-2, ByteUtil.toInt(ByteUtil.toBytes(-2L)));
        // the checksum text is MD5 in 32 hex digits
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ByteStringCodec.encode(new byte[0]));
    }

    @Test
    public void rsaKeyFromHexEncryptsForItsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        // The modulus and exponent are handed over as hex strings, in the form
        // BigInteger.toString(16) produces.
        RSAPublicKey built = CipherUtil.buildPublicKey(pub.getModulus().toString(16), pub.getPublicExponent().toString(16));
        byte[] sessionKey = AesCipher.randomKey();
        byte[] sealed = CipherUtil.encrypt(built, sessionKey);
        // Decryption uses the JDK's PKCS#1 v1.5 RSA transform with the generated private key, so a
        // match shows that CipherUtil.encrypt pads the same way.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(sessionKey, cipher.doFinal(sealed));
    }
}
