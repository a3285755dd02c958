package com.baidu.poly3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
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
     * Each id public.xml pins is R's number and the one aapt packaged. Anims are pinned as attr
     * entries that refer to them, as aapt wants type 0x01 to be attr.
     */
    @Test
    public void pinnedIdsAreRsNumbers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String pinned = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher entry = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pinned);
        int checked = 0;
        for (; entry.find(); checked++) {
            String type = entry.group(1);
            int id = (int) Long.parseLong(entry.group(3), 16);
            Class<?> rType = Class.forName(R.class.getName() + "$" + (type.equals("attr") ? "anim" : type));
            assertEquals(entry.group(2), rType.getField(entry.group(2)).getInt(null), id);
            assertEquals(entry.group(2), id, app.getResources().getIdentifier(entry.group(2), type, app.getPackageName()));
        }
        assertTrue(checked > 100);
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.slide_in_bottom));
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.slide_out_bottom));
    }

    /** The layouts the cashier's screens set or inflate by their R numbers, with their views. */
    @Test
    public void polyLayoutsInflate() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CashierSDK_CommonDialog);
        int[][] layoutAndView = {
                {R.layout.activity_guide_agree_no_pwd_pay, R.id.poly_notice_known_single_btn},
                {R.layout.activity_poly_web_view, R.id.poly_web_view},
                {R.layout.default_pop_window, R.id.pop_button},
                {R.layout.dialog_common_cashiersdk, R.id.cashiersdk_conmon_dialog_btn_right},
                {R.layout.poly_sdk_dialog_right_info, R.id.cashiersdk_dialog_rightinfo__btn_right},
        };
        for (int[] pair : layoutAndView) {
            View view = LayoutInflater.from(context).inflate(pair[0], new FrameLayout(context), false);
            assertNotNull(view.findViewById(pair[1]));
        }
    }
}
