/*
 * Drives the map home under Robolectric against the stub server and checks its coupon pop-up by
 * comparing the pop-up's cards with the coupon list fetched straight from that server. Each test
 * logs a passenger in, sets up the company, opens the home, waits for firstDialog to show, then
 * clicks a card's take or close button. offered() is queried again afterwards to see whether the
 * server-side list shrank.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The coupon pop-up of the map home: one card per activity coupon not received yet; taking one
 * receives it on the server and closes the pop-up; closing only closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCouponTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test; the logins and the offered() lookups in both tests rely on
        // it.
        Live.server();
    }

    @After
    public void close() {
        // Closes the homes after each test so the next test does not find this test's activities
        // still open.
        HomeActivityTest.closeHomes();
    }

    @Test
    public void takeACoupon() {
        // Each test uses its own phone, so a coupon received in one test cannot change the count
        // the other test sees.
        Live.login("13900000703");
        HomeActivityTest.company();
        // Read before the home opens, so it is the number of cards the pop-up should render, one
        // per offered coupon.
        int before = offered().size();
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        // The pop-up is built asynchronously, so the poll checks that firstDialog exists before
        // asking isShowing, which would throw while the field is still null.
        Live.waitFor("the coupon pop-up", () -> home.firstDialog != null && home.firstDialog.isShowing());
        LinearLayout cards = cards(home);
        assertEquals(before, cards.getChildCount());
        // The rendered screen text is the assertion message, so a failure shows what was on screen
        // instead.
        assertTrue(Live.screen(home).toString(), Live.screen(home).containsAll(List.of("折扣券", "满20.0元可用，最高减10.0元", "8.5折", "最高可减4.0元")));

        // Only the first card is taken, so the server list should then drop by exactly one.
        cards.getChildAt(0).findViewById(R.id.coupon_take).performClick();
        // The dialog closes at once on the click, while the server's receipt is awaited separately
        // below.
        assertFalse(home.firstDialog.isShowing());
        Live.waitFor("the coupon received", () -> offered().size() == before - 1);
    }

    @Test
    public void closeThePopUp() {
        Live.login("13900000704");
        HomeActivityTest.company();
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        Live.waitFor("the coupon pop-up", () -> home.firstDialog != null && home.firstDialog.isShowing());
        // Counted after the pop-up shows, so any change seen afterwards could only come from the
        // close click.
        int before = offered().size();
        cards(home).getChildAt(0).findViewById(R.id.coupon_close).performClick();
        assertFalse(home.firstDialog.isShowing());
        assertEquals(before, offered().size());
    }

    private static LinearLayout cards(HomeMapActivity home) {
        // The cards sit in the first child of the achs_test container, not in the container
        // itself; the casts rely on that layout.
        return (LinearLayout) ((ViewGroup) home.firstDialog.findViewById(R.id.achs_test)).getChildAt(0);
    }

    /** The activity coupons the server still offers the passenger. */
    private static List<CouonListinfo> offered() {
        // Asks the server directly and blocks on the first result, so the count reflects server
        // state and not what the pop-up displays.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getcouponList(EmUtil.getPasId(), 0, 0, EmUtil.getAppKey())
                .map(new HttpResultFunc2<>()).toBlocking().first();
    }
}
