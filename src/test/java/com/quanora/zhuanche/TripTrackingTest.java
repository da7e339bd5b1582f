/*
 * Checks that the order screen swaps its panels as the order's status changes, both through pushes
 * and through polling. The class starts the test server and the MQTT broker once; each test then
 * logs in its own passenger and places an immediate order through TripOrders. One test walks a
 * single order from waiting, through the wait dialog, the driver coming and the trip with a moving
 * driver marker, to the bill. Another feeds a copy of the order with each status straight to the
 * fragment. The last checks that a cancelled order is announced once and that reopening it closes
 * silently.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.model.Marker;
import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.quanora.zhuanche.mvp.FinishFragment;
import com.quanora.zhuanche.mvp.RunningFragment;
import com.quanora.zhuanche.mvp.SendIngFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The order's panels follow the pushes and the polling. */
@RunWith(RobolectricTestRunner.class)
public class TripTrackingTest {
    /**
     * Shared by all tests to set order statuses and driver positions on the server.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
        // The broker must run before any test calls TripOrders.connectPush, which waits for a
        // connection.
        Live.broker();
    }

    /** The driver's moving marker: the one whose info window tells the time to arrive. */
    static Marker driver(ZhuancheActivity screen) {
        // The driver marker is told apart by its title starting with "预计" (the arrival estimate);
        // other markers either have no title or a different one.
        for (Marker m : ZhuancheScreen.map(screen).getMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith("预计")) return m;
        }
        // null means no driver marker is on the map yet, which the waits below treat as not ready.
        return null;
    }

    @Test
    public void panelsFollowTheOrder() throws Exception {
        ZhuancheScreen.passenger("13600090601");
        // Push is connected before the order exists, so the status changes the server sends later
        // reach this passenger.
        TripOrders.connectPush();
        long orderId = TripOrders.place(false);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("waiting panel", () -> ZhuancheScreen.panel(screen) instanceof SendIngFragment);
        assertTrue(Live.screen(screen).contains("等待接单"));

        Live.advance(121_000); // two minutes without a driver: wait again
        Live.waitFor("wait dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog restarts the waiting clock, which is why the counter shows 00:00
        // again.
        Live.waitFor("waiting again", () -> Live.screen(screen).contains("已等待 00:00"));

        // Status 15 with a position: the server records the driver at 39.9120, 116.4010, which
        // both the marker and the server lookup below must show.
        server.operator(orderId, 15, 0, 39.9120, 116.4010);
        Live.waitFor("driver on the way", () -> ZhuancheScreen.panel(screen) instanceof RunningFragment && driver(screen) != null);
        assertTrue(Live.screen(screen).contains("司机正在赶来"));
        assertEquals(39.9120, driver(screen).getPosition().latitude, 1e-6);
        // The server's own driver location must agree with the marker, so the marker reflects the
        // server's data rather than a value made up on screen.
        DriverLoc loc = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDriverLoc(TripOrders.order(orderId).driverId, "special", 1001L).map(new HttpResultFunc2<>()).toBlocking().first();
        assertEquals(39.9120, loc.latitude, 1e-6);

        server.operator(orderId, 25, 0, 39.9100, 116.4300);
        Live.waitFor("trip under way", () -> Live.screen(screen).contains("行程中"));
        // The fee view is looked up once; the wait below rereads its text until the running fare
        // arrives.
        TextView fee = ZhuancheScreen.fragment(screen).getView().findViewById(R.id.running_fee);
        Live.waitFor("running fare", () -> fee.getText().toString().endsWith("元\n服务费用"));
        // The clock is advanced 500 ms on every check, so the screen's polling runs again and the
        // marker can move in steps towards the new longitude, 116.4300, until it passes 116.42.
        Live.waitFor("driver moved smoothly by the next polls", () -> {
            Live.advance(500);
            return driver(screen).getPosition().longitude > 116.42;
        });

        // Status 30 is the bill, which shows the finish panel.
        server.operator(orderId, 30, 0, 39.9088, 116.4605);
        Live.waitFor("bill", () -> ZhuancheScreen.panel(screen) instanceof FinishFragment && Live.screen(screen).contains("行程结束"));
    }

    /** Below 10 waiting, 10 to 25 the trip, 30 the bill. */
    @Test
    public void panelByStatus() {
        ZhuancheScreen.passenger("13600090602");
        long orderId = TripOrders.place(false);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("order", () -> ZhuancheScreen.panel(screen) instanceof SendIngFragment);
        ZhuancheScreen.fragment(screen).onInvisible(); // no polling in between
        ZhuancheOrder order = TripOrders.order(orderId);
        // Each pair is {status, index into panels}: for example {15, 1} expects RunningFragment
        // and {30, 2} FinishFragment, matching the rule in the comment above.
        int[][] cases = {{1, 0}, {5, 0}, {10, 1}, {15, 1}, {20, 1}, {25, 1}, {30, 2}};
        Class<?>[] panels = {SendIngFragment.class, RunningFragment.class, FinishFragment.class};
        for (int[] c : cases) {
            order.status = c[0];
            // The same order object is reused with only its status changed, so the panel choice
            // depends on the status alone.
            ZhuancheScreen.fragment(screen).showOrder(order);
            Live.waitFor("panel", () -> true);
            assertEquals("status " + c[0], panels[c[1]], ZhuancheScreen.panel(screen).getClass());
        }
    }

    /** A cancelled order is told once; the screen closes, and opening it again closes it without a word. */
    @Test
    public void cancelledNoticeOncePerOrder() {
        ZhuancheScreen.passenger("13600090603");
        long orderId = TripOrders.place(false);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("order", () -> ZhuancheScreen.panel(screen) instanceof SendIngFragment);
        // Status 45 cancels the order; the passenger must be told by a dialog.
        server.operator(orderId, 45, 0, null, null);
        Live.waitFor("notice", 1000, () -> Live.screen(screen).contains("当前订单已取消"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Live.waitFor("closed", screen::isFinishing);

        // The same order opened again: the screen closes by itself and shows no second notice.
        ZhuancheActivity again = TripOrders.open(orderId);
        Live.waitFor("closed again", again::isFinishing);
        assertFalse(Live.screen(again).contains("当前订单已取消"));
    }
}
