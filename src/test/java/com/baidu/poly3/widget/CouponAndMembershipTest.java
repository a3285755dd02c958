/*
 * Tests the inner view's coupon list and membership rows against the local server. Coupons and
 * rights are configured through addCoupon and setRight before the view loads. Prices are read from
 * the view's inline params after await, because recalculation answers off the main thread. Each
 * test starts its own server, and tearDown assumes one was started.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.poly3.Cashier;
import com.baidu.poly3.PolyTestSupport;
import com.baidu.poly3.R;
import com.baidu.poly3.widget.activity.PolyWebViewActivity;
import com.baidu.poly3.widget.coupon.CouponListView;
import com.baidu.poly3.widget.duvip.RightInfoDialog;
import com.baidu.poly3.widget.duvip.RightInfoView;
import com.baidu.poly3.widget.inner.PolyPayInnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.poly.PolyApiServer;

@RunWith(RobolectricTestRunner.class)
public class CouponAndMembershipTest {
    private PolyApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickingACouponRecalculatesThePrice() throws Exception {
        server = PolyTestSupport.startServer();
        // Coupon C1 takes 300 off, so choosing it should turn 1000 into 700.
        server.addCoupon("C1", 300);
        Activity activity = PolyTestSupport.activity();
        Cashier cashier = PolyTestSupport.cashier(activity);
        PolyPayInnerView view = PolyTestSupport.loadedInnerView(activity, cashier);
        assertEquals("1000", view.getInlinePayParams().getString("payMoney"));

        CouponListDialog dialog = view.showCoupons();
        CouponListView couponList = dialog.findViewById(R.id.cashier_couponlist_view);
        ListView list = (ListView) couponList.getChildAt(0);
        // Two rows come back for one added coupon, and the test treats position 1 as C1.
        assertEquals(2, list.getAdapter().getCount());
        // getView builds a fresh row, and clicking it picks the coupon.
        list.getAdapter().getView(1, null, list).performClick();
        PolyTestSupport.await(() -> "700".equals(view.getInlinePayParams().getString("payMoney")));
        // Picking a coupon also closes the list dialog.
        assertFalse(dialog.isShowing());
        assertEquals("C1", view.getInlinePayParams().getString("couponId"));
    }

    @Test
    public void membershipGuideRightAndRightsDialog() throws Exception {
        server = PolyTestSupport.startServer();
        // With this right and coupon, checking the membership raises payMoney from 1000 to 2000,
        // and taking VIPC then lowers it to 1800.
        server.setRight("VIP1", 1500, 500);
        server.addCoupon("VIPC", 200);
        Activity activity = PolyTestSupport.activity();
        PolyPayInnerView view = PolyTestSupport.loadedInnerView(activity, PolyTestSupport.cashier(activity));

        // The membership guide, then the membership row, stand above the channel list.
        View channels = view.findViewById(R.id.poly_pay_inner_channel_content);
        ViewGroup parent = (ViewGroup) channels.getParent();
        // The offsets depend on layout order: two above the channel list is the guide, one above
        // is the RightInfoView.
        parent.getChildAt(parent.indexOfChild(channels) - 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolyWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The guide opens server.url() plus "/member" in PolyWebViewActivity.
        assertEquals(server.url() + "/member", started.getStringExtra("url"));

        RightInfoView right = (RightInfoView) parent.getChildAt(parent.indexOfChild(channels) - 1);
        right.findViewById(R.id.ll_du_vip_selector).performClick();
        PolyTestSupport.await(() -> "2000".equals(view.getInlinePayParams().getString("payMoney")));
        // isVipChecked is a static field, so it is read from the class, not from this view.
        assertTrue(RightInfoView.isVipChecked);
        assertEquals("VIP1", view.getInlinePayParams().getString("rightCode"));
        assertEquals(View.VISIBLE, right.getVisibility());

        // A member coupon asks in the rights dialog first; taking it chooses the coupon.
        CouponListDialog coupons = view.showCoupons();
        ListView list = (ListView) ((CouponListView) coupons.findViewById(R.id.cashier_couponlist_view)).getChildAt(0);
        // A member coupon does not get chosen on click. A RightInfoDialog appears first, and its
        // right button confirms the choice.
        list.getAdapter().getView(1, null, list).performClick();
        Dialog rights = ShadowDialog.getLatestDialog();
        assertTrue(rights instanceof RightInfoDialog);
        rights.findViewById(R.id.cashiersdk_dialog_rightinfo__btn_right).performClick();
        // The couponId and the price are awaited as separate conditions.
        PolyTestSupport.await(() -> "VIPC".equals(view.getInlinePayParams().getString("couponId")));
        PolyTestSupport.await(() -> "1800".equals(view.getInlinePayParams().getString("payMoney")));
    }
}
