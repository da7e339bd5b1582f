/*
 * Covers coupon selection for a passenger who has been granted coupons on the stub server. The
 * first test waits for the granted coupons to render. It taps the first one and checks that the
 * result is RESULT_OK with a positive couponId while the screen stays open. The second test skips
 * the activity: a CouponListPresenter reports to a hand-made view that records each page. Two
 * requests of two items each show the server splitting three coupons into two and then one, with
 * different first items.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.activity.SelectCouponActivity;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.presenter.CouponListPresenter;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The coupon list from the server, the pick that returns its id, and the pages asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class SelectCouponTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    @Test
    public void couponsAreListedAndAPickReturnsItsId() throws Exception {
        Live.login("13700000401");
        // Each test logs in and grants coupons under its own number, which keeps the two tests'
        // coupons apart.
        Live.server().grantCoupons("13700000401");
        SelectCouponActivity a = Robolectric.setupActivity(SelectCouponActivity.class);
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
        Live.waitFor("three coupons", () -> list.getChildCount() == 3);
        assertTrue(Live.screen(a).containsAll(List.of("直减券", "折扣券", "满减券", "无门槛立减5.0元")));

        list.getChildAt(0).performClick();
        // The pick sets the result without finishing. After it, the row's usage note is still on
        // screen and the activity is still running.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getLongExtra("couponId", 0) > 0);
        assertTrue(Live.screen(a).contains("仅限北京市地区使用"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void eachPageComesFromTheServer() throws Exception {
        Live.login("13700000402");
        Live.server().grantCoupons("13700000402");
        List<EmResult2<List<CouonListinfo>>> pages = new ArrayList<>();
        RxManager rx = new RxManager();
        // A minimal view. The presenter's subscriptions go into rx, and each page it delivers is
        // appended to pages, so pages.size() counts the answers received.
        CouponContract.View view = new CouponContract.View() {
            @Override
            public RxManager getRxManager() {
                return rx;
            }

            @Override
            public void showCouponList(EmResult2<List<CouonListinfo>> coupons) {
                pages.add(coupons);
            }
        };
        // The presenter is given a plain Activity set up by Robolectric as its host.
        CouponListPresenter presenter = new CouponListPresenter(Robolectric.setupActivity(Activity.class), view);
        // Same position for both calls, page 1 and then page 2, two per page. With 3 coupons in
        // total, page 1 holds 2 and page 2 holds the remaining 1.
        presenter.personcouponList(39.9, 116.4, 1, 2);
        // Waiting for each answer before the next request keeps the answers in order, so
        // pages.get(0) is page 1.
        Live.waitFor("page 1", () -> pages.size() == 1);
        presenter.personcouponList(39.9, 116.4, 2, 2);
        Live.waitFor("page 2", () -> pages.size() == 2);
        assertEquals(3, pages.get(0).getTotal());
        assertEquals(2, pages.get(0).getData().size());
        assertEquals(1, pages.get(1).getData().size());
        assertNotEquals(pages.get(0).getData().get(0).id, pages.get(1).getData().get(0).id);
    }
}
