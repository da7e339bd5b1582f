/*
 * Drives the splash screen under Robolectric against the stub server from Live. It checks that
 * consent is stored in preferences and that a refused permission request still leads on with the
 * default company's position. It also checks that a later start with the permissions granted skips
 * both dialogs. Each step clicks through the latest shown dialog in the order the screen raises
 * them, and the next screen is read from the started-activity queue. The server's mode type is
 * shared static state, so the test that changes it sets it back to 2 in a finally block.
 */
package com.evterel.common.mvp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evterel.common.R;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.mvp.home.HomeActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.utils.EmUtil;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The start through the consent dialog, the permission explanation, the location and the company
 * to the home screen that the company's mode type picks.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The four permissions whose request is answered by hand. Their order matches the four results
     * handed to onRequestPermissionsResult, and the same set is granted before the second start.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Created once in startServer and shared by every test of the class; agreeThenNextStartLocates
     * changes its mode type.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    /**
     * Agreed; the explanation's request refused, so the company comes without a location. The next
     * start, with the permissions, asks nothing and locates.
     */
    @Test
    public void agreeThenNextStartLocates() {
        // The company info saved by the screen is later asserted to carry this mode type 1, and
        // HomeActivity is the screen that follows.
        server.modeType(1);
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            click(R.id.agree_yinsi);
            assertTrue(XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false));
            assertTrue(Live.screen(splash).contains("权限说明"));
            // Confirming the explanation starts the RxPermissions request. The fragment is looked
            // up only after Live.advance(0), so the work posted by the click has had its turn.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Live.advance(0);
            RxPermissions.PermissionsFragment asking = (RxPermissions.PermissionsFragment)
                    splash.getSupportFragmentManager().findFragmentByTag("RxPermissions");
            // Each -1 equals PackageManager.PERMISSION_DENIED, so all four are refused and the
            // screen takes its refusal path, which the toast check confirms.
            asking.onRequestPermissionsResult(42, PERMISSIONS, new int[]{-1, -1, -1, -1});
            assertEquals("未能获得必要权限，请手动去打开", ShadowToast.getTextOfLatestToast());

            // Despite the refusal the screen moves on and finishes. The company is fetched without
            // a position, so its latitude stays at the server's value.
            assertEquals(HomeActivity.class.getName(), next(splash));
            assertEquals(1, EmUtil.getCompanyInfo().modeType);
            assertEquals(39.9170, EmUtil.getCompanyInfo().lat, 1e-6); // the default company's own
            assertTrue(splash.isFinishing());

            // Granting at the application shadow lets the second SplashActivity pass its check
            // without asking. The stored agreement flag keeps the consent dialog away.
            shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
            SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
            assertFalse(Live.screen(again).contains("同意"));
            assertFalse(Live.screen(again).contains("权限说明"));
            assertEquals(HomeActivity.class.getName(), next(again));
            assertEquals(39.903740, EmUtil.getCompanyInfo().lat, 1e-6); // the location fix
        } finally {
            server.modeType(2);
        }
    }

    /** Refusing goes back and forth through both hints, then starts without consent. */
    @Test
    public void refuseTwiceStillStarts() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Each refusal opens a hint. The show_yinsi buttons return to the consent dialog and the
        // dis_agree buttons go one hint further, so the third refusal, through twice_dis_agree,
        // leaves the screen.
        click(R.id.dis_agree_yinsi);
        click(R.id.once_show_yinsi);
        click(R.id.dis_agree_yinsi);
        click(R.id.once_dis_agree);
        click(R.id.twice_show_yinsi);
        assertTrue(Live.screen(splash).contains("同意"));
        click(R.id.dis_agree_yinsi);
        click(R.id.once_dis_agree);
        click(R.id.twice_dis_agree);

        // Without consent the preference stays false, and the next screen is HomeMapActivity.
        assertEquals(HomeMapActivity.class.getName(), next(splash));
        assertFalse(XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false));
    }

    /**
     * Works on whichever dialog was shown last and fails first if it is not showing, so each step
     * also checks that the previous click raised a dialog; an id absent from it gives a null view
     * and throws.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** The next screen started (the permission request's intent, which has no component, skipped). */
    private static String next(SplashActivity splash) {
        // The one-element array carries the intent out of the lambda. Each poll pops the queue, so
        // intents without a component are consumed and dropped until one names a class.
        Intent[] next = new Intent[1];
        Live.waitFor("the home screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0].getComponent().getClassName();
    }
}
