/*
 * Robolectric tests of HomeActivity against the server Live starts. company() fetches and saves
 * the company and its mode type the way the splash screen does, and open() starts a screen and
 * records its controller. After each test, the server's mode type goes back to 2 and every
 * recorded screen is closed. One test logs in with mode type 1 and walks the banners, business
 * grid, drawer menu and back handling. The other stays logged out with an unreachable host and
 * checks the empty placeholder and the login redirect.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorralix.shareorder.activity.ShareOrderListActivity;
import com.evterel.common.activity.FeedBackActivity;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.activity.ScanActivity;
import com.evterel.common.activity.ShoppingActivity;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.mvp.home.HomeActivity;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.activity.BalanceRechargeActivity;
import com.evterel.personal.activity.NameActivity;
import com.evterel.personal.activity.SettingActivity;
import com.google.gson.Gson;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/**
 * The list home (modeType 1): banners (sorted, pop-up-only ads left out) with dots, the business
 * grid and the region title from the server, the drawer's personal menu, back; the empty placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Kept from startServer so tests can set the mode type the server reports.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    @After
    public void mapHome() {
        server.modeType(2);
        closeHomes();
    }

    /**
     * Every controller open() built since the last closeHomes. It is static and package-visible,
     * so other test classes can open and close screens through it.
     */
    private static final List<ActivityController<? extends AppCompatActivity>> opened = new ArrayList<>();

    /** A home (or other) screen, closed after the test: its 30-second MQTT config poll ends with it. */
    static <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void closeHomes() {
        for (ActivityController<? extends AppCompatActivity> c : opened) {
            // Reads the state once, then runs only the steps still due. A resumed screen is
            // paused, stopped and destroyed, a started one is stopped and destroyed, and a created
            // one is only destroyed.
            Lifecycle.State state = c.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
            c.destroy();
        }
        opened.clear();
    }

    /** The company and its mode, saved as the splash screen saves them. */
    static void company() {
        CommonService api = ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
        // Both values are unwrapped through HttpResultFunc2 and read blocking, so they are in hand
        // before anything is saved.
        CompanyInfo company = api.getDefaultCompany(Config.APP_KEY).map(new HttpResultFunc2<>()).toBlocking().first();
        company.modeType = api.getModeType().map(new HttpResultFunc2<>()).toBlocking().first();
        // commit writes synchronously, so the saved company is in place before the next line opens
        // the home screen.
        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(company)).putLong("companyId", company.id).commit();
    }

    @Test
    public void bannersGridAndMenu() {
        server.modeType(1);
        Live.login("13900000701");
        company();
        // With mode type 1 saved, JumpUtil must pick this list home.
        assertEquals(HomeActivity.class, JumpUtil.getJumpClass());
        HomeActivity home = open(HomeActivity.class, null);

        RecyclerView grid = ((SwipeRecyclerView) home.findViewById(R.id.business_recycler)).getRecyclerView();
        Live.waitFor("the business grid", () -> grid.getAdapter().getItemCount() == 3);
        Live.advance(100); // a frame: the grid lays out its cells
        FrameLayout frame = home.findViewById(R.id.frame_layout);
        // The banner pager is the frame's first child, and the dots view is its second.
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        AdvPagerAdapter banners = (AdvPagerAdapter) pager.getAdapter();
        Live.waitFor("the banners", () -> banners.getCount() == 3);
        // Four seconds of clock must move the carousel from item 0 to item 1.
        Live.advance(4000);
        assertEquals(1, pager.getCurrentItem()); // the carousel moved on
        List<String> images = new ArrayList<>();
        for (AdvInfo info : banners.getAdvInfos()) {
            // Keeps only the file name: the greedy pattern removes everything up to the last
            // slash, so a/b/banner2.png gives banner2.png.
            images.add(info.advertisementImg.replaceAll(".*/", ""));
        }
        // The expected order is the banners after sorting, with pop-up-only ads already left out.
        assertEquals(List.of("banner2.png", "banner3.png", "banner1.png"), images);
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility()); // the dots
        List<String> screen = Live.screen(home);
        assertTrue(screen.toString(), screen.containsAll(List.of("东城区", "专车", "拼车", "定制班车")));
        assertEquals(View.GONE, home.findViewById(R.id.home_ll).getVisibility());

        // a business the app has no screen for toasts; the special car opens its screen
        grid.getChildAt(1).performClick();
        assertEquals("业务正在重新梳理中,敬请期待...", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).performClick();
        assertEquals("com.quanora.zhuanche.mvp.ZhuancheActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // each menu item opens its personal screen
        int[] items = {R.id.home_menu_head, R.id.home_menu_balance, R.id.home_menu_share, R.id.home_menu_feedback,
                R.id.home_menu_scan, R.id.home_menu_mall, R.id.home_menu_setting};
        Class<?>[] screens = {NameActivity.class, BalanceRechargeActivity.class, ShareOrderListActivity.class,
                FeedBackActivity.class, ScanActivity.class, ShoppingActivity.class, SettingActivity.class};
        // items and screens are parallel arrays; each click must start the screen at the same
        // index.
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // back closes the open drawer first, then the screen
        DrawerLayout drawer = home.findViewById(R.id.home_drawer);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        home.onBackPressed();
        for (int i = 0; i < 20; i++) { // the closing slide (views aren't drawn here)
            Live.advance(50);
            // No draw pass calls computeScroll here, so it advances the drawer's settle by hand;
            // 20 steps of 50 ms give it a second.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        // With the drawer shut, the second back press finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guestMenuAndEmptyList() {
        // No login here, so the menu acts for a guest. The company is fetched before the host is
        // broken, because company() needs the server.
        company();
        Config.HOST = "http://127.0.0.1:1/"; // the service list can't be had
        HomeActivity home = open(HomeActivity.class, null);
        Live.waitFor("the empty placeholder", () -> home.findViewById(R.id.home_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.business_recycler).getVisibility());

        home.findViewById(R.id.home_menu_setting).performClick();
        // A guest tapping settings is sent to login instead of the settings screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
