package com.quanora.zhuanche;

import android.content.Intent;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.MqttConfig;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.push.MqttManager;
import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the trip tests: an order placed as the order panel places it, its screen, the push. */
final class TripOrders {
    private TripOrders() {
    }

    static ZhuancheService api() {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class);
    }

    /** 天安门 to 国贸 in company 1001: immediate (business 10011), or booked an hour ahead and prepaid (10012). */
    static long place(boolean booked) {
        String address = "[{\"latitude\":39.9087,\"longitude\":116.3975,\"address\":\"天安门\",\"sort\":0,\"type\":1},"
                + "{\"latitude\":39.9088,\"longitude\":116.4605,\"address\":\"国贸\",\"sort\":1,\"type\":3}]";
        long business = booked ? 10012 : 10011;
        long bookTime = booked ? System.currentTimeMillis() / 1000 + 3600 : 0;
        return api().createOrder(bookTime, 30.0, business, 1001, 0, 0, business * 10 + 1, EmUtil.getPasId(), "乘客",
                address, XApp.getMyPreferences().getString("passenger_phone", ""), booked, 20, 6.0, 0, null)
                .map(new HttpResultFunc2<>()).toBlocking().first();
    }

    static ZhuancheOrder order(long orderId) {
        return api().getTaxiOrder(orderId).map(new HttpResultFunc2<>()).toBlocking().first();
    }

    /** The order's screen as the notification and a booked order open it. */
    static ZhuancheActivity open(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuancheActivity.class)
                .putExtra("zhuancheOrder", "{\"orderId\":" + orderId + "}");
        return Robolectric.buildActivity(ZhuancheActivity.class, intent).setup().get();
    }

    /** Connects the logged-in passenger's push (broker running) as the home screen does with the server's MQTT config. */
    static void connectPush() throws Exception {
        MqttConfig c = ApiManager.getInstance().createApi(Config.HOST, CommonService.class).getConfig()
                .map(new HttpResultFunc2<>()).toBlocking().first();
        Config.MQTT_USER_NAME = c.userName;
        Config.MQTT_PSW = c.password;
        Config.MQTT_HOST = c.broker;
        Config.PORT_TCP = c.portTcp;
        MqttManager.getInstance().creatConnect();
        Live.waitFor("push connected", () -> MqttManager.getInstance().isConnected());
        long end = System.currentTimeMillis() + 500; // its subscription
        Live.waitFor("subscribed", () -> System.currentTimeMillis() > end);
    }
}
