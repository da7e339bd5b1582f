/*
 * Drives the scan-to-order screen end to end against the test server that Live starts. A known
 * driver id fills in that driver's car and name, and confirming with no end is refused. Picking an
 * end shows an estimate; confirming places an order, opens the order screen and closes this one.
 * The order is then moved along on the server until the passenger sees the driver coming, and
 * finally set to status 45. A second case shows that an unknown id closes the screen with a toast.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverInfo;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.quanora.zhuanche.activity.ScanCreationOrderActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/** 扫码下单: the screen a driver's code routes to orders the special car with that driver. */
@RunWith(RobolectricTestRunner.class)
public class ScanOrderTest {
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
    }

    /** The screen as ScanActivity's route opens it. */
    private static ScanCreationOrderActivity open(String driverId) {
        // The id travels as a String extra under "driverId", the key this route uses, so the test
        // passes "1004" rather than the long.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), ScanCreationOrderActivity.class).putExtra("driverId", driverId);
        // setup() runs the activity through create, start and resume, so the screen has already
        // begun loading the driver when it is returned.
        return Robolectric.buildActivity(ScanCreationOrderActivity.class, route).setup().get();
    }

    @Test
    public void aDriversCodeOrdersTheTripWithThatDriver() {
        // Each test logs in its own phone number, so orders made by one test are not seen by
        // another.
        ZhuancheScreen.passenger("13600091501");
        // The expected driver is read from the server itself, so the name and plate checks below
        // compare against the server's own record instead of fixed strings.
        DriverInfo driver = ApiManager.getInstance().createApi(Config.HOST, CommonService.class).getDriverInfo(1004L)
                .map(new HttpResultFunc2<>()).toBlocking().first();
        ScanCreationOrderActivity a = open("1004");
        // Both the car and the start must be filled in first, so that the confirm below is refused
        // only for the missing end.
        Live.waitFor("the driver and the start", () -> ZhuancheScreen.text(a, R.id.scan_order_car).startsWith(driver.vehicleNo)
                && !ZhuancheScreen.text(a, R.id.scan_order_start).isEmpty());
        assertTrue(ZhuancheScreen.text(a, R.id.scan_order_driver).startsWith(driver.name));
        ZhuancheScreen.click(a, R.id.scan_order_confirm);
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());

        ZhuancheScreen.pick(a, R.id.scan_order_end, 2, "王府井");
        Live.waitFor("the estimate", () -> ZhuancheScreen.text(a, R.id.scan_order_price).startsWith("预计"));
        ZhuancheScreen.click(a, R.id.scan_order_confirm);
        // peek leaves the started intent in place; getNextStartedActivity on the next line takes
        // it and builds the order screen from it.
        Live.waitFor("the order's screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        ZhuancheActivity trip = Robolectric.buildActivity(ZhuancheActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Once the order screen is handed the order, the scan screen must already be finishing.
        assertTrue(a.isFinishing());
        Live.waitFor("the driver took it", () -> Live.screen(trip).contains("司机已接单"));
        String shown = Live.screen(trip).toString();
        assertTrue(shown, shown.contains(driver.name) && shown.contains(driver.vehicleNo));

        // The order id comes from the trip screen's fragment, so the server is driven for exactly
        // the order this flow created.
        long orderId = ZhuancheScreen.fragment(trip).getZhuancheOrder().orderId;
        server.operator(orderId, 15, 0, 39.9120, 116.4010);
        Live.waitFor("on the way", 1000, () -> Live.screen(trip).contains("司机正在赶来"));
        server.operator(orderId, 45, 0, null, null); // the driver is free again for other tests
    }

    @Test
    public void anUnknownDriverClosesTheScreen() {
        ZhuancheScreen.passenger("13600091502");
        // No driver with id 999 exists on the server, so the screen must close itself and toast
        // "司机不存在".
        ScanCreationOrderActivity a = open("999");
        Live.waitFor("closed", a::isFinishing);
        assertEquals("司机不存在", ShadowToast.getTextOfLatestToast());
    }
}
