/*
 * Opens the classic HomeActivity for a freshly logged-in passenger who has been granted coupons,
 * then inspects the presenter's dialog queue through reflection. It first checks the effects of
 * opening the home: the queue reaches three pop-ups, the menu shows the phone, the saved token
 * changes and the WeChat pay flag is written again. It then reads the ad images from the
 * HomeDialog pager and dismisses the visible dialog three times. Each time, exactly one dialog
 * must show and the queue must shrink by one, ending at zero.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.mvp.home.HomeActivity;
import com.evterel.common.mvp.home.HomePresenter;
import com.evterel.common.widget.HomeDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.Consumer;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

/**
 * The home's pop-ups (the login's reward, the new-coupon reward, the ads shown as pop-ups) show
 * one at a time; the passenger, the token and the pay channels are refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogQueueTest {
    /**
     * Kept so the test can call grantCoupons on the same server instance that Live.server()
     * returned.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    @After
    public void close() {
        HomeActivityTest.closeHomes();
    }

    @Test
    public void popUpsOneAtATime() {
        String phone = "13900000707";
        Consumer passenger = Live.login(phone); // a new passenger: the welcome reward
        // Together with the login reward and the ad pop-up, the granted coupons make up the three
        // queued dialogs awaited below.
        server.grantCoupons(phone);
        HomeActivityTest.company();
        // Captured now so the assertion below can prove that the home fetched a fresh token.
        String token = XApp.getMyPreferences().getString("sp_token", "");
        // The flag is removed first, so a true value read later can only have been written by the
        // home's refresh.
        XApp.getEditor().remove("SP_PAY_WX").commit();
        HomeActivity home = HomeActivityTest.open(HomeActivity.class, new Intent().putExtra("recordResource", passenger.recordResourceVo));
        // Read by reflection because the test has no accessor for the presenter.
        HomePresenter presenter = ReflectionHelpers.getField(home, "presenter");
        Live.waitFor("the pop-ups", () -> presenter.getDialogListSize() == 3);
        Live.waitFor("the passenger", () -> phone.contentEquals(((TextView) home.findViewById(R.id.home_menu_phone)).getText()));
        assertNotEquals(token, XApp.getMyPreferences().getString("sp_token", ""));
        assertTrue(XApp.getMyPreferences().getBoolean("SP_PAY_WX", false));

        // the pop-up ads, in their order
        List<String> images = new ArrayList<>();
        HomeDialog ads = presenter.getHomeDialog();
        for (AdvInfo info : ((AdvPagerAdapter) ((ViewPager) ads.findViewById(R.id.home_dialog_vp)).getAdapter()).getAdvInfos()) {
            // Keeps only the file name: the greedy pattern strips everything up to the last slash,
            // so a URL ending in /img/banner4.png becomes banner4.png.
            images.add(info.advertisementImg.replaceAll(".*/", ""));
        }
        // The expected order is not alphabetical, so this checks that the server's ordering is
        // kept.
        assertEquals(List.of("banner4.png", "banner1.png"), images);

        // left counts down 3, 2, 1 and must match the queue size before each dismissal, so each
        // dismissal removes exactly one queued pop-up.
        for (int left = 3; left > 0; left--) {
            List<Dialog> showing = new ArrayList<>();
            // getShownDialogs also returns dialogs that were shown and later dismissed, so only
            // those still showing are counted.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) showing.add(d);
            }
            assertEquals(1, showing.size());
            assertEquals(left, presenter.getDialogListSize());
            showing.get(0).dismiss();
            // The condition is already true; waitFor is called only so the dismissal has been
            // handled before the next pass counts the dialogs.
            Live.waitFor("the next pop-up", () -> true);
        }
        assertEquals(0, presenter.getDialogListSize());
    }
}
