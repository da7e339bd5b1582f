/*
 * Opens the login screen's agreement link, then builds NewWebActivity from the intent that click
 * started. It checks the title shown, the URL built from H5_HOST, the key and the app key, and how
 * back presses move through the WebView history before they close the screen.
 */
package com.evterel.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evterel.common.activity.LoginActivity;
import com.evterel.component.Config;
import com.evterel.component.R;
import com.evterel.component.app.XApp;
import com.evterel.component.widget.X5WebView;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An app page by key (the login screen's agreement), titled as its caller asks; back goes back in the page first. */
@RunWith(RobolectricTestRunner.class)
public class NewWebActivityTest {
    @BeforeClass
    public static void up() throws Exception {
        Live.server();
    }

    @Test
    public void agreementPageByKey() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.evterel.common.R.id.service_tv).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        NewWebActivity page = Robolectric.buildActivity(NewWebActivity.class, intent).setup().get();
        assertTrue(Live.screen(page).contains("用户协议"));
        // The X5WebView wraps a platform WebView, whose shadow records loaded URLs and history.
        WebView web = (WebView) page.<X5WebView>findViewById(R.id.web_view).getView();
        String url = Config.H5_HOST + "agreement?key=passengerLogin&appKey=shuangchuang";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Two history entries put the agreement page first and a followed page second, so the
        // first back press returns to the agreement and the second, with no history left, finishes
        // the screen.
        shadowOf(web).pushEntryToHistory(url); // the page shows, and a link on it is followed
        shadowOf(web).pushEntryToHistory(Config.H5_HOST + "agreement?key=privacyPolicy&appKey=shuangchuang");
        page.onBackPressed();
        assertEquals(url, web.getUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
