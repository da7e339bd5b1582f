/*
 * Robolectric tests that drive the share-order list against the server Live starts. The first test
 * takes a seat through the route screen, checks the listed order and its pay sheet, then checks
 * that a paid WxPayEvent reloads the list. The second fills more than one page, then checks that
 * load-more retries a failed page and stops at the last one. Each test opens the list through
 * open(), and close() destroys it afterwards.
 */
package com.dorralix.shareorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.shareorder.activity.RoutSelectActivity;
import com.dorralix.shareorder.activity.ShareOrderListActivity;
import com.evterel.component.Config;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ErrCode;
import com.evterel.component.widget.SwipeRecyclerView;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.taltanix.daijia.consumer.shuangchuang.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share orders: a seat taken on a line, the list, its pay sheet, the reload after WeChat, paging. */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    /**
     * The list screen the current test opened; close() needs it, so every test must call open().
     */
    private ActivityController<ShareOrderListActivity> opened;

    private ShareOrderListActivity open() {
        opened = Robolectric.buildActivity(ShareOrderListActivity.class).setup();
        return opened.get();
    }

    @After
    public void close() {
        opened.destroy(); // off the EventBus
    }

    /**
     * The list widget wraps a RecyclerView; the tests count and click that inner view's rows.
     */
    private static RecyclerView list(Activity a) {
        return ((SwipeRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /**
     * Built at each call against the current Config.HOST, so tests can act on the server directly,
     * as with selectRoute below.
     */
    private static ShareApiService api() {
        return ApiManager.getInstance().createApi(Config.HOST, ShareApiService.class);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one. It returns null
     * when none matches, so a missing label ends in a NullPointerException at the click.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aSeatTakenOnALineIsListedAndOffersThePaySheet() {
        Live.login("13700000501");
        ShareOrderListActivity a = open();
        Live.waitFor("empty hint", () -> Live.screen(a).contains("暂无数据"));

        withText(a.getWindow().getDecorView(), "线路选择").performClick();
        // The route button must start the route screen for a result with request code 2448; that
        // same intent then builds the route screen.
        ShadowActivity.IntentForResult route = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2448, route.requestCode);
        RoutSelectActivity r = Robolectric.buildActivity(RoutSelectActivity.class, route.intent).setup().get();
        ListView lines = r.findViewById(R.id.route_list);
        Live.waitFor("lines", () -> lines.getCount() == 3);
        lines.performItemClick(null, 0, 0);
        Live.waitFor("seat taken", r::isFinishing);
        // The two screens were built separately, so the route screen's result code is handed back
        // to the list by hand.
        shadowOf(a).receiveResult(route.intent, shadowOf(r).getResultCode(), null);
        Live.waitFor("order listed", () -> list(a).getChildCount() == 1);
        assertTrue(Live.screen(a).containsAll(java.util.List.of("北京南站 - 国贸", "北京南站 → 国贸商城", "待支付")));

        list(a).getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("¥6.00", ((TextView) sheet.findViewById(R.id.money)).getText().toString());
        // The sheet must hide the balance option; only WeChat is tapped.
        assertEquals(View.GONE, sheet.findViewById(R.id.yue_pay_tv).getVisibility());
        sheet.findViewById(R.id.wechat_pay_tv).performClick();
        Live.waitFor("WeChat", () -> shadowOf(a).peekNextStartedActivity() != null);
        // The stand-in answers unpaid: nothing to reload.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity()).create();

        // WeChat paid (set by the test): the list is loaded again and shows a seat taken meanwhile.
        api().selectRoute(2).toBlocking().first();
        // WXPayEntryActivity posts this event when errCode is 0. The seat taken just before must
        // show after the reload, giving two rows.
        EventBus.getDefault().post(new WxPayEvent(true));
        Live.waitFor("reloaded", () -> list(a).getChildCount() == 2);
        assertTrue(Live.screen(a).contains("中关村 - 北京西站"));
    }

    @Test
    public void loadingMoreStopsAtTheLastPage() {
        Live.login("13700000502");
        // 21 seats is one more than the first page of 20 that the wait below expects.
        for (int i = 0; i < 21; i++) {
            api().selectRoute(1).toBlocking().first();
        }
        ShareOrderListActivity a = open();
        RecyclerView list = list(a);
        Live.waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        assertFalse(Live.screen(a).contains("没有更多数据了"));
        // the second page fails once (no server); the next load more asks for it again
        String host = Config.HOST;
        Config.HOST = "http://127.0.0.1:1/";
        // Clears earlier toasts so the wait matches only a toast from the failed request.
        ShadowToast.reset();
        Live.waitFor("the failed page", () -> {
            if (ErrCode.NETWORK_ERR.getMsg().equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            // Each check that finds no error toast yet scrolls to the end again to trigger loading
            // more.
            list.scrollBy(0, 5000);
            return false;
        });
        Config.HOST = host;
        // Scrolls back up first, so scrolling down in the next wait reaches the end again and asks
        // for the second page once more.
        list.scrollBy(0, -5000);
        Live.waitFor("second page", () -> {
            if (list.getAdapter().getItemCount() == 21) {
                return true;
            }
            list.scrollBy(0, 5000);
            return false;
        });
        // The last page says so at once, without asking for an empty one.
        Live.waitFor("no more", () -> Live.screen(a).contains("没有更多数据了"));
    }
}
