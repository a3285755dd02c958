/*
 * Checks that the cashier runs the server's pay notices in its marquee. PayActions gets two
 * announcements, one whose end time is still ahead and one whose end time has passed. After login
 * and a pay call, the marquee view must be shown and NoticeView's static data must hold only the
 * running notice. restoreNotices clears the list after each test.
 */
package app.pay;

import static app.pay.PayTestSupport.text;
import static app.pay.PayTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.login.LoginTestSupport.Answers;

import android.view.View;
import android.view.ViewGroup;

import app.pay.notice.NoticeMarquee;
import app.pay.notice.NoticeView;

import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.sollavex.ppby.g.baidu.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.platform.PayActions;

/** The pay notices: the server's current announcements run in the cashier's marquee from the start. */
@RunWith(RobolectricTestRunner.class)
public class PayNoticesTest {

    @After
    public void restoreNotices() {
        PayActions.setNotices(null);
    }

    @Test
    public void theCashierShowsTheServersCurrentNotices() throws Exception {
        // By EndTime only announcement 1 is still running, so the list the cashier keeps has size
        // 1 and holds 充值八折.
        PayActions.setNotices(new JSONArray()
                .put(new JSONObject().put("AnnounceId", "1").put("Content", "充值八折").put("LinkUrl", "")
                        .put("BeginTime", "2000-01-01 00:00:00").put("EndTime", "2099-01-01 00:00:00"))
                .put(new JSONObject().put("AnnounceId", "2").put("Content", "已结束").put("LinkUrl", "")
                        .put("BeginTime", "2000-01-01 00:00:00").put("EndTime", "2001-01-01 00:00:00")));
        MainActivity game = PayTestSupport.loggedIn();
        CashierDeskActivity cashier = PayTestSupport.pay(game, "cp-11", 600, new Answers<PayOrderInfo>());
        View root = cashier.getWindow().getDecorView();
        ViewGroup marquee = (ViewGroup) view(root, "bdp_paycenter_layout_notice_content");
        assertTrue(marquee.isShown() && marquee.getChildAt(0) instanceof NoticeMarquee);
        // NoticeView.data is static and read directly; getFirst gives a notice's content text.
        assertEquals(1, NoticeView.data.getNotices().size());
        assertEquals("充值八折", NoticeView.data.getNotices().get(0).getFirst());
        // with notices the title gives way to the marquee
        assertEquals("", text(root, "bdp_paycenter_tv_title"));
    }
}
