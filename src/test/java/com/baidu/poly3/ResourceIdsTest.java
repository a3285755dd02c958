/*
 * Checks that every id pinned in public.xml agrees three ways: with the R field of that name, with
 * the id the packaged resources resolve by name and type, and, for layouts, that inflation
 * succeeds. public.xml is read by a path relative to the working directory, so the test must run
 * from the module directory.
 */
package com.baidu.poly3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /**
     * Each id public.xml pins is com.baidu.poly3.R's number and the one aapt packaged, and each
     * layout inflates through it. Anims are pinned as attr entries that refer to them, as aapt
     * wants type 0x01 to be attr.
     */
    @Test
    public void polyIdsResolveToThePackagedResources() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Layouts are inflated under the SDK dialog theme so the theme attributes they use can
        // resolve.
        Context themed = new ContextThemeWrapper(app, R.style.CashierSDK_CommonDialog);
        String pinned = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // Attributes must appear in the order type, name, id to match; entries in any other order
        // are skipped silently.
        Matcher entry = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pinned);
        int checked = 0;
        for (; entry.find(); checked++) {
            String type = entry.group(1);
            String name = entry.group(2);
            // Parsed as a long and then cast, so an id with the top bit set keeps its bit pattern
            // instead of overflowing Integer.parseInt.
            int id = (int) Long.parseLong(entry.group(3), 16);
            // Entries typed attr are looked up in R.anim, because anims are pinned as attr
            // entries.
            Class<?> rType = Class.forName(R.class.getName() + "$" + (type.equals("attr") ? "anim" : type));
            assertEquals(name, rType.getField(name).getInt(null), id);
            assertEquals(name, id, app.getResources().getIdentifier(name, type, app.getPackageName()));
            if (type.equals("layout")) {
                assertNotNull(name, LayoutInflater.from(themed).inflate(id, new FrameLayout(themed), true));
            }
        }
        // At least 101 matches are required, so a pattern that matches nothing can't pass the
        // test.
        assertTrue(checked > 100);
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.slide_in_bottom));
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.slide_out_bottom));
    }
}
