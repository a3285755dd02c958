/*
 * Checks the preference store from both sides: PrefsStore instances read and write typed values
 * under free-form keys, and PrefStore's static getters and setters land in the same storage. Each
 * test starts from an empty file, because Robolectric gives every test a fresh application.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util2.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's preferences: one "bdp_pref" file under the instance and the static names. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void freeKeysAreStoredReadAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsStore store = PrefsStore.getInstance(context);
        // An absent key reads as null for strings and for longs, since getLong returns a boxed
        // Long. An absent boolean reads as false.
        assertNull(store.getString("nativeAutoLogin"));
        assertNull(store.getLong("lastCrashReport"));
        assertFalse(store.getBoolean("InitBefore"));

        store.putString("nativeAutoLogin", "abc");
        store.putLong("lastCrashReport", 42L);
        store.putBoolean("InitBefore", true);
        store.putInt("bdp_auto_login_action", 101);

        // A second getInstance call must see all four writes, so the values are not held only in
        // the first object.
        PrefsStore again = PrefsStore.getInstance(context);
        assertEquals("abc", again.getString("nativeAutoLogin"));
        assertEquals(Long.valueOf(42L), again.getLong("lastCrashReport"));
        assertTrue(again.getBoolean("InitBefore"));
        assertEquals(101, again.getInt("bdp_auto_login_action"));
        // A removal made through one reference shows through the other.
        again.removeString("nativeAutoLogin");
        assertNull(store.getString("nativeAutoLogin"));
    }

    @Test
    public void staticNamesShareTheFileAndTheKeyIsStoredEncoded() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored key is the prefix joined to the id, so "138" becomes "authenticate_state138",
        // and the instance can read it under that name.
        PrefsStore.putAuthenticateState(context, "138", "{\"state\":1}");
        assertEquals("{\"state\":1}", PrefsStore.getInstance(context).getString("authenticate_state138"));

        // An unset config version reads as "0", not null.
        assertEquals("0", PrefStore.getBasicConfigVer(context));
        PrefStore.setBasicConfigVer(context, "7");
        assertEquals("7", PrefStore.getBasicConfigVer(context));

        PrefStore.setPkm(context, "897BC3F6");
        assertEquals("897BC3F6", PrefStore.getPkm(context));
        // The instance holds something under "pkm" other than the plain text that getPkm returns.
        // So PrefStore changes the entry on the way in and undoes the change on read.
        assertNotEquals("897BC3F6", PrefsStore.getInstance(context).getString("pkm"));
    }
}
