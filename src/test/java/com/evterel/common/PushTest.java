package com.evterel.common;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.component.Config;
import com.evterel.component.entity.Consumer;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.MqttManager;
import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

/**
 * The home polls the server's MQTT config and connects to the broker; a push the operator
 * call publishes goes to the observing home screen, and once it stops observing, to the
 * notification broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
        Live.broker();
    }

    private ActivityController<HomeMapActivity> home;

    @After
    public void close() {
        home.destroy(); // its 30-second MQTT config poll ends with it
    }

    @Test
    public void pushReachesTheObservingScreen() throws Exception {
        // what earlier tests in this JVM left: their screens' observers and push connection
        ReflectionHelpers.setStaticField(MessageReceiver.class, "observers", null);
        MqttManager.release();
        Consumer passenger = Live.login("13900000706");
        HomeActivityTest.company();
        home = Robolectric.buildActivity(HomeMapActivity.class).setup();
        Live.waitFor("the push connection", () -> MqttManager.getInstance().isConnected());

        // the driver accepts and moves; what is published before the subscription is lost, so the
        // driver moves on (every half second) until a push arrives
        long orderId = order(passenger);
        int[] tries = {0};
        Live.waitFor("the push", () -> {
            if (tries[0]++ % 25 == 0) server.operator(orderId, 10, 0, 39.91 + tries[0] * 1e-4, 116.40);
            return sent(MqttManager.MQTT_MSG, orderId) != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the screen observes", sent(MessageReceiver.MSG_ORDER_STATUS_CHANGE, orderId) != null);

        home.pause().stop();
        server.operator(orderId, 20, 0, null, null);
        Live.waitFor("the notification broadcast", () -> {
            Intent intent = sent(MessageReceiver.MSG_ORDER_STATUS_CHANGE, orderId);
            return intent != null && intent.getIntExtra("status", 0) == 20;
        });
        server.operator(orderId, 45, 0, null, null); // its driver is free again
    }

    /** An immediate special-car order, placed as the order panel places it. */
    private static long order(Consumer passenger) {
        ZhuancheService api = ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class);
        ZcBusiness business = api.queryZcBusiness(EmUtil.getCompanyId(), EmUtil.getAppKey()).toBlocking().first().data.get(0);
        String address = "[{\"latitude\":39.915,\"longitude\":116.404,\"address\":\"天安门\",\"type\":1},"
                + "{\"latitude\":39.908,\"longitude\":116.460,\"address\":\"国贸\",\"type\":3}]";
        return api.createOrder(0, 20.0, business.businessId, business.companyId, 0, 0,
                business.businessVehicleModelVos.get(0).modelId, passenger.id, "", address, passenger.phone,
                false, 15, 5.0, 0, null).map(new HttpResultFunc2<>()).toBlocking().first();
    }

    /** The last broadcast of this action about the order. */
    private static Intent sent(String action, long orderId) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && (intent.getLongExtra("orderId", 0) == orderId
                    || String.valueOf(intent.getStringExtra("msg")).contains("\"orderId\":" + orderId))) {
                found = intent;
            }
        }
        return found;
    }
}
