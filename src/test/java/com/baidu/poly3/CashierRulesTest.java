/*
 * Checks cashier rules that need little setup: request signing and the server's refusal of a wrong
 * app key, the disk cache's eviction and its journal, and conversion between integer fen and yuan
 * text.
 */
package com.baidu.poly3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import com.baidu.poly3.disklru.DiskLruCache;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.Forms;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.util.HttpSigner;
import com.baidu.poly3.util.MoneyUtil;
import com.baidu.poly3.util.PriceUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class CashierRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void requestsAreSignedOverSortedFieldsAndAWrongKeyIsRefused() throws Exception {
        // a and b hold the same pairs in a different order, and b also has an "s" field. Equal
        // signatures show that the fields are sorted and that "s" is left out. Changing the last
        // argument changes the signature.
        Forms a = new Forms().put("b", "2").put("a", "1");
        Forms b = new Forms().put("a", "1").put("b", "2").put("s", "old");
        assertEquals(HttpSigner.sign(a, "key", "k"), HttpSigner.sign(b, "key", "k"));
        assertNotEquals(HttpSigner.sign(a, "key", "k"), HttpSigner.sign(a, "key", "other"));

        PolyApiServer server = PolyTestSupport.startServer();
        try {
            PolyTestSupport.cashier(PolyTestSupport.activity());
            // The server expects "merchant-key" but the form carries "gateway-key", so the check
            // fails and the error callback receives 110. The code starts at 0, which the wait
            // treats as no answer yet.
            server.setAppKey("merchant-key");
            final int[] code = {0};
            Forms forms = new Forms().put("appKey", "gateway-key").put("dealId", "D").put("totalAmount", "100");
            PayHttpClient.getInstance().signedPost(ApiUrlUtil.getChannelListUrl(), forms, new Callback<JSONObject>() {
                @Override
                public void onError(Throwable t, int c, String msg) {
                    code[0] = c;
                }
            });
            PolyTestSupport.await(() -> code[0] != 0);
            assertEquals(110, code[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void diskCacheEvictsTheLeastRecentlyUsedEntry() throws Exception {
        // The cache holds at most 10 bytes, with one value per entry.
        DiskLruCache cache = DiskLruCache.open(folder.getRoot(), 1, 1, 10);
        put(cache, "a", 4);
        put(cache, "b", 4);
        // Reading a makes b the least recently used. Adding c brings the total to 12 of 10 bytes,
        // so b is dropped. flush is called first so the limit is applied before the checks.
        cache.get("a").close();
        put(cache, "c", 4);
        cache.flush();
        assertNotNull(cache.get("a"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("c"));
        cache.close();
        // The journal restores the entries after a restart.
        DiskLruCache reopened = DiskLruCache.open(folder.getRoot(), 1, 1, 10);
        assertNotNull(reopened.get("a"));
        assertNotNull(reopened.get("c"));
        assertNull(reopened.get("b"));
    }

    private static void put(DiskLruCache cache, String key, int bytes) throws Exception {
        // Writes zeros of the given length to value 0, the only value a single-value cache has,
        // and commits.
        DiskLruCache.Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(new byte[bytes]);
        out.close();
        editor.commit();
    }

    @Test
    public void pricesConvertBetweenFenAndYuanExactly() {
        // Amounts are integer fen. formatAmount always shows two decimals (990 gives "9.90"),
        // parseAmount turns yuan text back into fen (19.99 gives 1999), and formatAmountText drops
        // trailing zeros ("990" gives "9.9").
        assertEquals("9.90", PriceUtil.formatAmount(990));
        assertEquals("0.01", PriceUtil.formatAmount(1));
        assertEquals(1999, PriceUtil.parseAmount("19.99"));
        assertEquals(1000, PriceUtil.parseAmount("10"));
        assertEquals("9.9", PriceUtil.formatAmountText("990"));
        assertEquals("10", PriceUtil.formatAmountText("1000"));
        assertEquals("\u00a50.5", MoneyUtil.formatMoney(50));
        assertFalse(PriceUtil.formatAmount(-150).isEmpty());
    }
}
