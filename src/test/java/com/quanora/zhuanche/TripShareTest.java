/*
 * Exercises the security dialogs against the test server. The first case places an immediate
 * order, sets it to status 10 and opens its screen, then opens the security dialog from "行程分享".
 * From there the share dialog is reached, its link is copied, and the page behind the link is
 * fetched over HTTP to check that it names the end and the driver. The second case builds the
 * security dialog with no order, the way the order panel does. It checks that sharing is hidden
 * and that the alarm dials 110.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.mvp.RunningFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

import cn.projcet.hf.securitycenter.R;
import cn.projcet.hf.securitycenter.dialog.LineShareDialog;
import cn.projcet.hf.securitycenter.dialog.MainDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The trip share from the order screen, and the security centre. */
@RunWith(RobolectricTestRunner.class)
public class TripShareTest {
    /**
     * Set once before all tests; used to move the placed order through its statuses.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
    }

    @Test
    public void shareTheTrip() throws Exception {
        ZhuancheScreen.passenger("13600091001");
        long orderId = TripOrders.place(false);
        // Status 10 puts the order on the trip panel (see TripTrackingTest.panelByStatus), which
        // is where the share button sits.
        server.operator(orderId, 10, 0, null, null);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("trip panel", () -> ZhuancheScreen.panel(screen) instanceof RunningFragment);
        // Clicking the share text opens the security dialog, not the share dialog directly; the
        // test reaches the share dialog through the dialog's own entry.
        ZhuancheScreen.click(screen, "行程分享");

        // the order's security dialog: the driver and car, then its share entry
        Dialog security = ShadowDialog.getLatestDialog();
        assertTrue(security instanceof MainDialog);
        String trip = ((TextView) security.findViewById(R.id.sec_trip)).getText().toString();
        // The driver's nickname is read back from the server, so the check holds whichever driver
        // took the order.
        assertTrue(trip, trip.contains(TripOrders.order(orderId).driverNickName));
        security.findViewById(R.id.sec_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof LineShareDialog);
        TextView url = share.findViewById(R.id.share_url);
        // The link fills in only after the dialog has fetched it, hence the wait before copying.
        Live.waitFor("link", () -> url.getText().toString().contains("share/trip"));
        share.findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must be the tail of the shown text, so whatever label precedes the URL
        // on screen is not copied.
        assertTrue(url.getText().toString().endsWith(link));
        // A real HTTP request: the shared page must be served by the test server for this link and
        // must describe this trip.
        String page = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute().body().string();
        assertTrue(page, page.contains("国贸") && page.contains(TripOrders.order(orderId).driverNickName));
        server.operator(orderId, 45, 0, null, null); // the driver is free again for other tests
    }

    /** Before a trip (the order panel's call: no order) only the emergency call. */
    @Test
    public void securityCentre() {
        ZhuancheScreen.passenger("13600091002");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The order id argument is 0 and the following one null, as the order panel passes them
        // before any order exists.
        MainDialog before = new MainDialog(host, EmUtil.getPasId(), "shuangchuang", "k", "t", 0, null, "13600091002",
                "天安门", 39.9087, 116.3975, "qq", "wx", "乘客", "h", "h5");
        before.show();
        // With no order there is nothing to share, so the share entry must not be visible.
        assertFalse(before.findViewById(R.id.sec_share).isShown());
        before.findViewById(R.id.sec_alarm).performClick();
        // The alarm does not dial by itself; it starts an ACTION_DIAL intent for 110, which the
        // shadow records instead of launching.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }
}
