/*
 * Checks that the Application the manifest names is the app's own class and that Config.HOST
 * points at the local server set up by Live.server. It also checks that the order-status receiver
 * is registered for its action.
 */
package com.taltanix.daijia.consumer.shuangchuang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evterel.component.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The start: the manifest's Application configures the app and registers its order-status receiver. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @BeforeClass
    public static void server() throws Exception {
        // This must run before the Application is made, or HOST would not point at the local
        // server.
        Live.server();
    }

    @Test
    public void startRegistersOrderStatusReceiverAndPointsAtThisMachine() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        assertTrue(Config.HOST, Config.HOST.startsWith("http://127.0.0.1:"));
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The receiver counts only if its filter has the order-status action; a match on
            // either one alone is not enough.
            registered |= w.broadcastReceiver instanceof OrderStatusChangeReceiver
                    && w.intentFilter.hasAction("com.evterel.component.MSG_ORDER_STATUS_CHANGE");
        }
        assertTrue(registered);
    }
}
