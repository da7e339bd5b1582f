/*
 * Checks the map home's service tabs and its fallback when no services load. It opens
 * HomeMapActivity against the stub server and reads the TabLayout, the visible fragment and the
 * dispatch overlay. The first test selects each tab in turn and uses shown() to find which
 * fragment is visible after each switch. The second test points Config.HOST at an unreachable port
 * so the service list fails. It then checks that the overlay replaces the tabs and that closing
 * the screen unregisters the home from EventBus.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.Config;
import com.garvoza.pinche.fragment.PinCheWebFragment;
import com.google.android.material.tabs.TabLayout;
import com.quanora.zhuanche.mvp.ZhuancheFragment;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The map home (modeType 2): service tabs from the server, each tab's fragment, a business
 * without a module toasts; the dispatch overlay when the region has no services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Live.server();
    }

    @After
    public void close() {
        HomeActivityTest.closeHomes();
    }

    @Test
    public void tabsSwitchFragments() {
        Live.login("13900000702");
        HomeActivityTest.company();
        // Confirms that the company setup leads to the map home before the test opens that class
        // directly.
        assertEquals(HomeMapActivity.class, JumpUtil.getJumpClass());
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        TabLayout tabs = home.findViewById(R.id.home_map_tl);
        // The tabs load asynchronously after setup; the server supplies three of them.
        Live.waitFor("the service tabs", () -> tabs.getTabCount() == 3);
        assertEquals("专车", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select(); // 拼车
        Live.waitFor("the carpool page", () -> shown(home) instanceof PinCheWebFragment);

        ShadowToast.reset();
        tabs.getTabAt(2).select(); // 定制班车: the other program's fragment is not here
        Live.waitFor("the toast", () -> "业务正在重新梳理中,敬请期待...".equals(ShadowToast.getTextOfLatestToast()));
        // A business without a module leaves the previous fragment in place, so the carpool page
        // is still the visible one.
        assertTrue(shown(home) instanceof PinCheWebFragment);

        tabs.getTabAt(0).select();
        Live.waitFor("the special car", () -> shown(home) instanceof ZhuancheFragment);
        // With services loaded the dispatch overlay stays hidden; the second test covers the
        // opposite case.
        assertEquals(View.GONE, home.findViewById(R.id.home_map_dispatch).getVisibility());
    }

    @Test
    public void dispatchOverlayWithoutServices() {
        HomeActivityTest.company();
        // Nothing listens on port 1 of the loopback address, so the service request fails and the
        // home falls back to the overlay.
        Config.HOST = "http://127.0.0.1:1/"; // the service list can't be had
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        Live.waitFor("the overlay", () -> home.findViewById(R.id.home_map_dispatch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.home_map_tl).getVisibility());
        // The region name still shows, so it does not depend on the failed service list.
        assertTrue(Live.screen(home).contains("东城区"));
        // no coupon pop-up came: closing the screen still takes it off the event bus
        HomeActivityTest.closeHomes();
        // Checked after closeHomes, so it sees the state after the screen was destroyed.
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible yet;
     * instanceof is false for null, so the callers' polls keep waiting.
     */
    private static Fragment shown(HomeMapActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }
}
