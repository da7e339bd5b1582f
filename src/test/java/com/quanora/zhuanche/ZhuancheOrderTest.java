/*
 * Places orders through the ride screen's panels and checks them against what the server stored.
 * createPanel opens the map for a fresh passenger, picks a business tab (for a booking also a
 * time) and the end 国贸, then waits for the estimate unless it is a taxi. ordered waits for the
 * waiting panel and reads the placed order back from the server. The tests cover an immediate
 * order, a taxi order under a comma-decimal locale and a booked order that opens its own screen.
 * Others cover the booking-time and login checks, and the accuracy and distance dialogs that must
 * be confirmed before an order goes out.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.EmUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanora.zhuanche.mvp.CreateFragment;
import com.quanora.zhuanche.mvp.PlaceFragment;
import com.quanora.zhuanche.mvp.SendIngFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders from the ride panel (immediate and booked) and the taxi panel, as the server records
 * them; the login and booking checks; the low-accuracy and start-distance warnings.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuancheOrderTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    /** On the create panel for an end picked at 国贸, with the estimate shown. */
    private static ZhuancheActivity createPanel(String phone, String business) {
        ZhuancheActivity a = ZhuancheScreen.open(phone);
        // The tabs load from the server; three touchable tabs means all businesses are shown
        // before one is clicked by its label.
        Live.waitFor("the business tabs", () -> a.findViewById(R.id.place_business).getTouchables().size() == 3);
        ZhuancheScreen.click(a, business);
        if (business.equals("预约用车")) {
            ZhuancheScreen.click(a, R.id.place_time);
            // The picker's OK is clicked without changing the wheel, so the booking keeps the
            // picker's default time.
            ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_ok).performClick();
        }
        ZhuancheScreen.pick(a, R.id.place_end, 2, "国贸");
        // The taxi panel shows no estimate, so waiting for total_money there would never succeed.
        if (!business.equals("出租车")) {
            Live.waitFor("the estimate", () -> a.findViewById(R.id.total_money).getVisibility() == View.VISIBLE);
        }
        return a;
    }

    private static JsonObject ordered(ZhuancheActivity a) throws Exception {
        // The text is checked too, because the waiting panel can appear before its searching
        // message is set.
        Live.waitFor("the waiting panel", () -> ZhuancheScreen.panel(a) instanceof SendIngFragment
                && Live.screen(a).contains("正在为您寻找车辆"));
        // Reads the order back from the server by the id the waiting panel holds, so the
        // assertions check what was stored, not what the screen shows.
        return ZhuancheScreen.serverOrder(ZhuancheScreen.fragment(a).getZhuancheOrder().orderId);
    }

    @Test
    public void anImmediateOrderReachesTheServerAsPlacedAndWaitsForADriver() throws Exception {
        ZhuancheActivity a = createPanel("13700000841", "立即用车");
        // Changes the passenger to the contact 张三, whose name and number must then appear on the
        // order.
        ZhuanchePassengerTest.pickContact(a);
        String estimate = ZhuancheScreen.text(a, R.id.total_money);
        ZhuancheScreen.click(a, R.id.order_ensure);

        JsonObject o = ordered(a);
        long company = EmUtil.getNewCompanyId();
        assertEquals("张三", o.get("passengerName").getAsString());
        assertEquals("13900001111", o.get("passengerPhone").getAsString());
        // Ids derive from the company id: with company 1001, businessId is 10011 and modelId is
        // 100111.
        assertEquals(company * 10 + 1, o.get("businessId").getAsLong());
        assertEquals(company * 100 + 11, o.get("modelId").getAsLong());
        assertEquals(company, o.get("companyId").getAsLong());
        assertEquals("天安门广场", o.get("startAddress").getAsString());
        assertEquals("国贸商城", o.get("endAddress").getAsString());
        // About 5.3 km from 天安门广场 to 国贸商城, give or take 0.3, since the route distance comes from
        // the map.
        assertEquals(5.3, o.get("distance").getAsDouble(), 0.3);
        assertTrue(o.get("time").getAsInt() >= 1);
        assertEquals(0, o.get("isBookOrder").getAsInt());
        // The shown estimate must equal the stored budget fee written with two decimals; for
        // example 35.5 gives "预计35.50元".
        assertEquals(estimate, String.format("预计%.2f元", o.getAsJsonObject("orderFee").get("budgetFee").getAsDouble()));
    }

    /** On a phone whose language writes decimals with a comma. */
    @Test
    public void theTaxiPanelOrdersATaxi() throws Exception {
        Locale locale = Locale.getDefault();
        // In Germany decimals take a comma, so numbers the app writes as text must still reach the
        // server as numbers; the old locale is restored in finally for the other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            ZhuancheActivity a = createPanel("13700000842", "出租车");
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_taxi).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.ll_zhuanche).getVisibility());
            ZhuancheScreen.click(a, R.id.create_btn);
            JsonObject o = ordered(a);
            // The taxi business is company*10+3, for example 10013 for company 1001.
            assertEquals(EmUtil.getNewCompanyId() * 10 + 3, o.get("businessId").getAsLong());
            assertEquals(5.3, o.get("distance").getAsDouble(), 0.3);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aBookedOrderOpensItsOwnScreen() throws Exception {
        ZhuancheActivity a = createPanel("13700000843", "预约用车");
        // Picking the booking tab sets the child business type to 3.
        long picked = ((CreateFragment) ZhuancheScreen.panel(a)).zcBusiness.childBusinessType;
        assertEquals(3, picked);
        ZhuancheScreen.click(a, R.id.order_ensure);
        // After a booking, the ride screen goes back to the place panel with the end cleared,
        // ready for a new trip.
        Live.waitFor("the screen reset", () -> ZhuancheScreen.panel(a) instanceof PlaceFragment);
        assertEquals("", ZhuancheScreen.text(a, R.id.place_end));

        // The booked order is opened in a new instance of the same activity, carrying the order as
        // JSON in "zhuancheOrder".
        Intent own = ZhuancheScreen.nextStarted(a);
        assertEquals(ZhuancheActivity.class.getName(), own.getComponent().getClassName());
        ZhuancheOrder booked = new Gson().fromJson(own.getStringExtra("zhuancheOrder"), ZhuancheOrder.class);
        assertEquals(1, booked.isBookOrder);
        JsonObject o = ZhuancheScreen.serverOrder(booked.orderId);
        assertEquals(1, o.get("isBookOrder").getAsInt());
        // The stored booking time, compared in milliseconds, must lie more than nine minutes
        // ahead.
        assertTrue(o.get("bookTime").getAsLong() > System.currentTimeMillis() + 9 * 60 * 1000);

        ZhuancheActivity screen = Robolectric.buildActivity(ZhuancheActivity.class, own).setup().get();
        Live.waitFor("the booked order's prepay bar", () -> screen.findViewById(R.id.pre_pay_layout).getVisibility() == View.VISIBLE);
        assertTrue(Live.screen(screen).contains("预约成功,正在为您寻找车辆"));
    }

    @Test
    public void ordersNeedALoginAndABookingTimeNineMinutesAhead() {
        ZhuancheActivity a = createPanel("13700000844", "预约用车");
        CreateFragment create = (CreateFragment) ZhuancheScreen.panel(a);
        // Eight minutes ahead is too soon, so the order is refused with a toast asking for a new
        // time.
        create.setBookTime(System.currentTimeMillis() + 8 * 60 * 1000);
        ZhuancheScreen.click(a, R.id.order_ensure);
        assertEquals("下单失败，请重新选择预约时间", ShadowToast.getTextOfLatestToast());
        // A booking time of 0 counts as no time chosen, which gives a different toast.
        create.setBookTime(0);
        ZhuancheScreen.click(a, R.id.order_ensure);
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // With the login flag cleared, confirming must send the passenger to the login screen
        // instead of ordering.
        XApp.getEditor().putBoolean("isLogin", false).commit();
        ZhuancheScreen.click(a, R.id.order_ensure);
        assertEquals("com.evterel.common.activity.LoginActivity", ZhuancheScreen.nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void aLowAccuracyFixAndAFarStartAreConfirmedFirst() throws Exception {
        ZhuancheActivity a = ZhuancheScreen.open("13700000845");
        ZhuancheScreen.map(a).dragTo(new LatLng(39.914631, 116.411281));
        Live.waitFor("the dragged start", () -> ZhuancheScreen.text(a, R.id.place_start).equals("王府井步行街"));
        ZhuancheScreen.pick(a, R.id.place_end, 2, "国贸");
        Live.waitFor("the estimate", () -> a.findViewById(R.id.total_money).getVisibility() == View.VISIBLE);
        EmLoc loc = EmUtil.getLastLoc();
        // An accuracy of 600 with location type 6 is saved as the last location, so confirming
        // first asks about the low accuracy.
        loc.accuracy = 600;
        loc.locationType = 6;
        XApp.getEditor().putString("lastLoc", new Gson().toJson(loc)).commit();

        ZhuancheScreen.click(a, R.id.order_ensure);
        AlertDialog accuracy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前定位准确度较低,请确认您的上下车点位置。", shadowOfAlert(accuracy));
        accuracy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The distance dialog replaces the accuracy dialog; waiting until the latest dialog
        // differs avoids reading the old one.
        Live.waitFor("the distance warning", () -> ShadowDialog.getLatestDialog() != accuracy);
        Dialog distance = ShadowDialog.getLatestDialog();
        // Accepting the far start sends the order with the dragged start, which the server must
        // have stored.
        distance.findViewById(R.id.dialog_distance_success).performClick();
        assertEquals("王府井步行街", ordered(a).get("startAddress").getAsString());
    }

    /**
     * Reads the message text of a framework AlertDialog through its Robolectric shadow.
     */
    private static String shadowOfAlert(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }
}
