package app.sdk.request;

import app.net.crypto.CipherUtil;
import app.util2.PrefStore;

import android.content.Context;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

/**
 * Supplies the RSA public key, preferring a modulus stored in preferences over the built-in one
 * and caching the built key in memory. storeKey saves a new modulus and clears the cache, so the
 * next getPublicKey rebuilds from it.
 */
public class RsaKeyProvider {

    private RSAPublicKey publicKey;

    public static String readStoredKey(Context context) {
        String pkmStr = PrefStore.getPkm(context);
        return pkmStr;
    }

    public void storeKey(Context context, String key) {
        publicKey = null;
        PrefStore.setPkm(context, key);
    }

    public RSAPublicKey getPublicKey(Context context) {
        if (publicKey != null) {
            return publicKey;
        }
        String pkm = readStoredKey(context);
        // A missing or empty stored value falls back to the built-in modulus.
        String modulus = TextUtils.isEmpty(pkm) ? "897BC3F618C3E9E17EB4FA64F8BD67AAB94314297B57BF1A2081606F0040C7285BCF1C47F5F344C36D0FE2B2320DCF595EDA59703BC3649DFBE0F53FED341885" : pkm;
        String exponent = "10001";
        publicKey = CipherUtil.buildPublicKey(modulus, exponent);
        return publicKey;
    }
}
