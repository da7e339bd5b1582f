package com.garvoza.pinche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.evterel.component.Config;
import com.evterel.component.WebFunction;
import com.evterel.component.app.XApp;
import com.garvoza.pinche.fragment.PinCheWebFragment;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.taltanix.daijia.consumer.shuangchuang.config.MainConfig;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** O2: the carpool tab loads the carpool page with the passenger's cookies and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = XApp.class)
public class PinCheWebFragmentTest {
    @BeforeClass
    public static void up() throws Exception {
        System.setProperty("app.webPage", "http://127.0.0.1:" + Live.server().port() + "/pinche/#/home");
    }

    @Test
    public void carpoolPageWithCookies() {
        new MainConfig(XApp.getInstance());
        String token = Live.login("13900001201").token;
        XApp.getEditor().putString("SP_COMPANY_INFO", "{\"id\":1001,\"modeType\":2}").commit();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PinCheWebFragment tab = new PinCheWebFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        tab.onTryVisible();
        Live.waitFor("the page", () -> tab.getView() != null);

        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) tab.getView()).getView();
        assertEquals(Config.WEB_PAGE, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(Config.WEB_PAGE);
        assertTrue(cookies, cookies.contains("token=\"\"" + token + "\"\"") && cookies.contains("show_mode=\"\"2\"\""));
        assertTrue(shadowOf(web).getJavascriptInterface("garvoza") instanceof WebFunction);

        shadowOf(web).pushEntryToHistory(Config.WEB_PAGE); // the page shows: nothing to go back to
        assertNull(tab.getClickView());
        shadowOf(web).pushEntryToHistory(Config.WEB_PAGE + "/order");
        assertSame(tab.getView(), tab.getClickView());
    }
}
