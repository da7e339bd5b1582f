/*
 * Checks the carpool tab of the map home. After login and the company setup, the test waits for
 * the service tabs to load and the token to be renewed, then selects the second tab to bring up
 * the carpool web fragment. It checks that the inner WebView loaded Config.WEB_PAGE, that the
 * cookie for that page carries the renewed token and a channel_alias, and that a WebFunction is
 * registered as the garvoza bridge. It also checks that back steps through the web history before
 * it finishes the home. The page address is pointed at the stub server through a system property
 * for this class only.
 */
package com.garvoza.pinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evterel.common.R;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.qrcode.ScanActivityTest;
import com.evterel.component.Config;
import com.evterel.component.WebFunction;
import com.evterel.component.app.XApp;
import com.garvoza.pinche.fragment.PinCheWebFragment;
import com.google.android.material.tabs.TabLayout;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The map home's carpool tab loads the carpool page with the passenger's cookies and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PinCheWebFragmentTest {
    @BeforeClass
    public static void up() throws Exception {
        // Points the carpool page at the stub server's own port; down() clears the property after
        // the class.
        System.setProperty("app.webPage", "http://127.0.0.1:" + Live.server().port() + "/pinche/#/home");
    }

    @AfterClass
    public static void down() {
        System.clearProperty("app.webPage");
    }

    @Test
    public void carpoolTabShowsThePageWithCookies() {
        String token = Live.login("13900001201").token;
        ScanActivityTest.company();
        ActivityController<HomeMapActivity> controller = Robolectric.buildActivity(HomeMapActivity.class).setup();
        try {
            HomeMapActivity home = controller.get();
            TabLayout tabs = home.findViewById(R.id.home_map_tl);
            // More than one tab means the services have arrived. A stored token that differs from
            // the login token means the renewal has happened, so the cookie check below reads the
            // new token. The default passed to getString is the old token, so a missing key counts
            // as not renewed.
            Live.waitFor("the service tabs and the renewed token", () -> tabs.getTabCount() > 1
                    && !token.equals(XApp.getMyPreferences().getString("sp_token", token)));
            tabs.getTabAt(1).select(); // 拼车
            Live.waitFor("the carpool page", () -> carpool(home) != null && carpool(home).getView() != null);

            // The fragment's view is the X5 WebView, and its inner view is the platform WebView
            // whose shadow records loaded URLs and JS interfaces.
            com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) carpool(home).getView();
            WebView web = (WebView) x5.getView();
            assertEquals(Config.WEB_PAGE, shadowOf(web).getLastLoadedUrl());
            String cookies = CookieManager.getInstance().getCookie(Config.WEB_PAGE);
            String renewed = XApp.getMyPreferences().getString("sp_token", "");
            // The token sits in the cookie between doubled quotes: a renewed token abc must appear
            // as token=""abc"". The failure message is the whole cookie string.
            assertTrue(cookies, cookies.contains("token=\"\"" + renewed + "\"\"") && cookies.contains("channel_alias"));
            assertTrue(shadowOf(web).getJavascriptInterface("garvoza") instanceof WebFunction);

            shadowOf(web).pushEntryToHistory(Config.WEB_PAGE); // the page shows, and a link on it is followed
            shadowOf(web).pushEntryToHistory(Config.WEB_PAGE + "/order");
            // With two history entries, the first back returns to the page and keeps the home
            // open. The second, with nothing left to go back to, finishes the home.
            home.onBackPressed();
            assertEquals(Config.WEB_PAGE, x5.getUrl());
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
        } finally {
            // Done in finally, so the home is destroyed even when an assertion above fails.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the first PinCheWebFragment among the home's fragments, or null while the tab has
     * not added it yet.
     */
    private static PinCheWebFragment carpool(HomeMapActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinCheWebFragment) return (PinCheWebFragment) f;
        }
        return null;
    }
}
