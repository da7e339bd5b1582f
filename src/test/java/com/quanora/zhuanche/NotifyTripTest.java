/*
 * Checks how order-status pushes turn into notifications. The first test clears MessageReceiver's
 * observers so no screen takes the push, and lets the stub server accept the order. It expects a
 * notification keyed by the order id whose tap opens ZhuancheActivity with that order. The second
 * test calls OrderStatusChangeReceiver directly for each service and status in a table. It checks
 * the title and text where one is expected and that nothing is posted otherwise. It also checks
 * that a carpool tap carries its own order into FlowActivity.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.push.MessageReceiver;
import com.garvoza.pinche.mvp.pinche.FlowActivity;
import com.google.gson.Gson;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.taltanix.daijia.consumer.shuangchuang.OrderStatusChangeReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

/** Order pushes heard while no screen observes become notifications; a tap opens the order. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTripTest {
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
        // The broker is set up with the server for the push path that the first test connects to.
        Live.broker();
    }

    /**
     * The Robolectric application's notification manager; its shadow keeps posted notifications by
     * id.
     */
    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads a notification extra as a String, or returns null when the key is absent.
     */
    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    @Test
    public void driverAcceptsWhileNoScreenObserves() throws Exception {
        ReflectionHelpers.setStaticField(MessageReceiver.class, "observers", null); // earlier screens' observers
        ZhuancheScreen.passenger("13600091101");
        TripOrders.connectPush();
        long orderId = TripOrders.place(false);
        server.operator(orderId, 10, 0, null, null);
        // Notifications are keyed by the order id cast to int, so the lookup uses the same cast.
        Live.waitFor("notification", () -> shadowOf(manager()).getNotification((int) orderId) != null);

        Notification n = shadowOf(manager()).getNotification((int) orderId);
        assertEquals("专车订单", text(n, Notification.EXTRA_TITLE));
        assertEquals("司机已接单", text(n, Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ZhuancheActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the order as JSON under zhuancheOrder, and decoding it gives back
        // this order's id.
        assertEquals(orderId, new Gson().fromJson(tap.getStringExtra("zhuancheOrder"), ZhuancheOrder.class).orderId);

        Activity screen = Robolectric.buildActivity(ZhuancheActivity.class, tap).setup().get();
        Live.waitFor("the accepted order", () -> Live.screen(screen).contains("司机已接单"));
        server.operator(orderId, 45, 0, null, null); // the driver is free again for other tests
    }

    /** The texts by service and status; other statuses and services stay silent; carpool opens FlowActivity. */
    @Test
    public void textsByStatus() {
        // The receiver is called directly, without registering it, and each case is checked right
        // after its onReceive call.
        OrderStatusChangeReceiver receiver = new OrderStatusChangeReceiver();
        String[][] cases = {{"special", "5", "订单已指派"}, {"special", "15", "司机正在前往预约地"},
                {"special", "20", "司机已到达预约地"}, {"special", "45", "订单已取消"}, {"special", "25", null},
                {"special", "30", null}, {"carpool", "10", "订单已指派"}, {"carpool", "35", "司机已跳过接送你"},
                {"carpool", "45", "订单已取消"}, {"carpool", "25", null}, {"cityline", "10", null}};
        // Ids run from 901 upward, one per case, so every case has its own notification. Case 7
        // (carpool 10) gets 907 and case 9 (carpool 45) gets 909.
        long id = 900;
        for (String[] c : cases) {
            id++;
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.evterel.component.MSG_ORDER_STATUS_CHANGE")
                    .putExtra("orderId", id).putExtra("serviceType", c[0]).putExtra("status", Integer.parseInt(c[1])));
            Notification n = shadowOf(manager()).getNotification((int) id);
            // A null expected text means no notification may exist for that id.
            if (c[2] == null) {
                assertNull(c[0] + " " + c[1], n);
                continue;
            }
            assertEquals(c[0] + " " + c[1], c[2], text(n, Notification.EXTRA_TEXT));
            // Special-car orders get one title and every notified carpool order another; the
            // cityline case never reaches this line.
            assertEquals(c[0].equals("special") ? "专车订单" : "定制拼车订单", text(n, Notification.EXTRA_TITLE));
        }
        // each order's notification keeps its own order
        Intent first = shadowOf(shadowOf(manager()).getNotification(907).contentIntent).getSavedIntent();
        // Carpool taps carry the order as JSON under pincheOrder, not under zhuancheOrder.
        assertTrue(first.getStringExtra("pincheOrder").contains("\"orderId\":907"));
        Intent carpool = shadowOf(shadowOf(manager()).getNotification(909).contentIntent).getSavedIntent();
        // The tap of order 909 opens FlowActivity, which shows that order's number.
        Activity flow = Robolectric.buildActivity(FlowActivity.class, carpool).setup().get();
        assertTrue(Live.screen(flow).contains("订单号:909"));
    }
}
