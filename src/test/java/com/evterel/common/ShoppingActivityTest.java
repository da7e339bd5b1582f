/*
 * Walks a mall purchase from the home menu to the pay sheet under Robolectric, then pays it two
 * ways. paySheet() logs in and recharges 100, then opens the mall and waits for its WebView to
 * load the session page. It places an order by posting to the stub mall with OkHttp and calls the
 * page's "mall" JavaScript bridge directly with the order's fields. It stores the shadowed
 * WebView, the page URL and the order in fields that the tests read after tapping a pay option.
 * The balance test checks the page callback and the server-rendered status; the Alipay test checks
 * a failure toast and an unchanged page.
 */
package com.evterel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.activity.ShoppingActivity;
import com.evterel.component.widget.X5WebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.ApiServer;

/**
 * The mall from the home menu shows the mall page; a purchase the page hands to the "mall"
 * bridge opens the pay sheet; the balance pays it and the page is told.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {
    /**
     * Kept for the recharge call in paySheet().
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Live.server();
    }

    /**
     * Set by paySheet() in each test, so these fields hold values only after paySheet() has run.
     */
    private ShadowWebView page;
    private String pageUrl;
    private JsonObject order;

    @After
    public void close() {
        HomeActivityTest.closeHomes();
    }

    @Test
    public void payAMallOrderFromTheBalance() throws Exception {
        Dialog sheet = paySheet("13900000708");
        // The amount matches the 49.0 fee of the G2 order that paySheet() posted.
        assertEquals("¥49.0", ((TextView) sheet.findViewById(R.id.money)).getText().toString());
        sheet.findViewById(R.id.yue_pay_tv).performClick();
        // A successful balance payment makes the activity load this javascript: URL, which calls
        // the page's callback.
        Live.waitFor("the page told", () -> "javascript:window.IsSuccessFailure()".equals(page.getLastLoadedUrl()));
        // The page is fetched again outside the WebView because the shadowed WebView renders
        // nothing; the server's HTML is what proves the order is marked paid.
        String html = new OkHttpClient().newCall(new Request.Builder().url(pageUrl).build()).execute().body().string();
        assertTrue(html, html.contains(order.get("orderNum").getAsString() + " 车载香薰 ¥49.0 已支付"));
    }

    @Test
    public void alipayLeavesItUnpaid() throws Exception {
        paySheet("13900000709").findViewById(R.id.alipay_pay_tv).performClick();
        Live.waitFor("the result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The last loaded URL is still the mall page, so no success callback was loaded.
        assertEquals(pageUrl, page.getLastLoadedUrl());
    }

    /** The mall opened from the home menu, a purchase made on its page and handed to the bridge. */
    private Dialog paySheet(String phone) throws Exception {
        Live.login(phone);
        // 100 covers the 49.0 order, so the balance option can pay it.
        server.recharge(phone, 100);
        HomeActivityTest.company();
        HomeMapActivity home = HomeActivityTest.open(HomeMapActivity.class, null);
        home.findViewById(R.id.home_menu_mall).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ShoppingActivity mall = HomeActivityTest.open(ShoppingActivity.class, next);
        // The X5WebView's getView() is cast to a WebView, so Robolectric's shadow can report the
        // loaded URLs and the registered bridges.
        page = shadowOf((WebView) ((X5WebView) mall.findViewById(R.id.shopping_web)).getView());
        // String.valueOf turns a null URL into the text "null", so the poll keeps waiting instead
        // of throwing before the first load.
        Live.waitFor("the mall page", () -> String.valueOf(page.getLastLoadedUrl()).contains("mall/home?sess_id="));
        pageUrl = page.getLastLoadedUrl();

        // the page buys, then calls the bridge as its script does
        Uri url = Uri.parse(pageUrl);
        // The order URL is the page URL with its path swapped for mall/order and its query
        // cleared; the session id moves into the form body along with goods G2.
        order = page(new Request.Builder().url(url.buildUpon().path("mall/order").clearQuery().build().toString())
                .post(new FormBody.Builder().add("sess_id", url.getQueryParameter("sess_id")).add("goods", "G2").build()))
                .getAsJsonObject("data");
        ((ShoppingActivity.MallBridge) page.getJavascriptInterface("mall")).pay(order.get("orderNum").getAsString(),
                order.get("orderType").getAsString(), order.get("fee").getAsString());
        // The latest dialog may be another one at first, so the wait is for one that has the
        // balance button.
        Live.waitFor("the pay sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.yue_pay_tv) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject page(Request.Builder request) throws Exception {
        // Sends the request synchronously and parses the whole response body as one JSON object.
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
