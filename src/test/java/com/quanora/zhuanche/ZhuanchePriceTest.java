/*
 * Robolectric test of the estimate on the special-car screen against the local API server. After
 * an end is picked, it waits for the route and the first model's estimate, then switches to the
 * second model and checks that its estimate is reloaded and higher. Clicking the estimate opens
 * the fee detail, built here from the captured intent, and the test checks that the second model's
 * total appears in its last row.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Car models, the route and the estimate (loading until it comes), and the fee detail of the estimate. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanchePriceTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    private static double price(Activity a) {
        String text = ZhuancheScreen.text(a, R.id.total_money);
        // The assertion message is the text itself, so a failure shows what was displayed; the
        // pattern requires exactly two decimals.
        assertTrue(text, text.matches("预计\\d+\\.\\d{2}元"));
        // This strips the two-character prefix and the one-character suffix, so a text with 35.50
        // between them parses to 35.5.
        return Double.parseDouble(text.substring(2, text.length() - 1));
    }

    @Test
    public void eachModelIsEstimatedOnTheRouteAndItsFeesAreDetailed() {
        ZhuancheActivity a = ZhuancheScreen.open("13700000821");
        ZhuancheScreen.pick(a, R.id.place_end, 2, "国贸");
        View money = a.findViewById(R.id.total_money);
        // The estimate must be both visible and carry the prefix, because the view can be visible
        // before the estimate text arrives.
        Live.waitFor("the estimate", () -> money.getVisibility() == View.VISIBLE
                && ZhuancheScreen.text(a, R.id.total_money).startsWith("预计"));
        // At least one polyline means the route has been drawn on the map.
        assertFalse(ZhuancheScreen.map(a).getPolylines().isEmpty());
        assertEquals("舒适型", ZhuancheScreen.text(a, R.id.car_type));
        double comfort = price(a);

        ((ViewPager) a.findViewById(R.id.vpCar)).setCurrentItem(1);
        assertEquals("商务型", ZhuancheScreen.text(a, R.id.car_type));
        // This is checked right after switching, before the looper runs, to show that the old
        // estimate is hidden while the new one loads.
        assertEquals(View.INVISIBLE, money.getVisibility());
        Live.waitFor("the second estimate", () -> money.getVisibility() == View.VISIBLE);
        double business = price(a);
        assertTrue(business > comfort);

        ZhuancheScreen.click(a, R.id.total_money);
        // Robolectric records the started activity instead of running it, so the intent is taken
        // here and the activity is built by hand below.
        Intent detail = ZhuancheScreen.nextStarted(a);
        assertEquals(FeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is true, so this fails both when the extra is absent and when it is true.
        assertFalse(detail.getBooleanExtra("isFinish", true));
        FeeDetailActivity fees = Robolectric.buildActivity(FeeDetailActivity.class, detail).setup().get();
        assertTrue(Live.screen(fees).containsAll(List.of("商务型", "起步价", "合计")));
        RecyclerView list = fees.findViewById(R.id.fee_detail_list);
        // The RecyclerView lays out only the rows in view, so it is scrolled to the last row,
        // which then shows the total formatted like "%.2f元" (for example 42.5 gives 42.50 before
        // the suffix).
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Live.waitFor("the bottom row", () -> Live.screen(fees).containsAll(List.of("预估费用", String.format("%.2f元", business))));
    }
}
