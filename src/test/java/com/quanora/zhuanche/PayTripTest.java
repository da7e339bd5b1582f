/*
 * Exercises prepayment of a booked special-car order. sheet() logs in, tops up the balance when
 * asked, places a booked order, waits for the prepay bar and opens the pay sheet. It keeps the
 * dialog in the static sheet field that tap() clicks into, so sheet() must run before tap(). The
 * tests cover a balance payment that hides the bar and marks the order paid, other channels that
 * leave the order unpaid, and booking-time checks that show a timeout dialog instead of the sheet.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evterel.common.activity.CancelActivity;
import com.evterel.component.activity.WebActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.taltanix.daijia.consumer.shuangchuang.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The prepay bar of a booked order and its pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class PayTripTest {
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
    }

    private static View bar(ZhuancheActivity screen) {
        // Looked up afresh on each call in the screen's current fragment view, since that fragment
        // can change.
        return ZhuancheScreen.fragment(screen).getView().findViewById(R.id.pre_pay_layout);
    }

    /** Opens the booked order's screen and its pay sheet from the prepay bar. */
    private static ZhuancheActivity sheet(String phone, double balance) {
        ZhuancheScreen.passenger(phone);
        // With a balance of 0 no recharge is made, which is how otherChannelsAnswerUnpaid sets up
        // its passenger.
        if (balance > 0) server.recharge(phone, balance);
        long orderId = TripOrders.place(true);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("prepay bar", () -> bar(screen).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.pre_confirm_pay).performClick();
        // A dialog exists and holds the balance option, so the latest dialog is the pay sheet and
        // not some other dialog.
        Live.waitFor("pay sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.yue_pay_tv) != null);
        // Stored for tap(); each call of sheet() replaces it.
        sheet = ShadowDialog.getLatestDialog();
        return screen;
    }

    private static Dialog sheet;

    private static void tap(int channel) {
        sheet.findViewById(channel).performClick();
    }

    @Test
    public void prepayByBalance() {
        ZhuancheActivity screen = sheet("13600090801", 200);
        tap(R.id.yue_pay_tv);
        // The bar hides and the sheet closes on the screen, and only then is the server asked
        // whether the order is paid.
        Live.waitFor("paid", () -> bar(screen).getVisibility() == View.GONE);
        assertFalse(sheet.isShowing());
        assertTrue(TripOrders.order(screen.getZhuancheOrder().orderId).paid);
    }

    /** Alipay (Paymax) leaves the sheet, ABC opens the bank's page, WeChat answers unpaid: none pays. */
    @Test
    public void otherChannelsAnswerUnpaid() {
        ZhuancheActivity screen = sheet("13600090802", 0);
        tap(R.id.alipay_pay_tv);
        // After 1000 of advanced time the sheet is still showing, so the Alipay choice left it
        // open.
        Live.advance(1000);
        assertTrue(sheet.isShowing());

        tap(R.id.agricultural_pay_tv);
        Live.waitFor("bank page", () -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && WebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Consumes the bank page intent, so the next peek sees only the one WeChat starts.
        shadowOf(screen).getNextStartedActivity();
        // the bank app comes back to a new order screen, which holds no order yet
        ZhuancheActivity back = Robolectric.buildActivity(ZhuancheActivity.class,
                new Intent().putExtra("from_bankabc_param", "{}")).setup().get();
        // An empty JSON bank parameter on a screen with no order must not finish that screen.
        assertFalse(back.isFinishing());

        tap(R.id.wechat_pay_tv);
        Live.waitFor("WeChat", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // The WeChat intent builds WXPayEntryActivity. After its answer the bar hides, yet the
        // server order stays unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        Live.waitFor("unpaid", () -> bar(screen).getVisibility() == View.GONE);
        assertFalse(TripOrders.order(screen.getZhuancheOrder().orderId).paid);
    }

    /** Under a minute before the booking, or past it, the sheet gives way to the timeout dialog that cancels. */
    @Test
    public void bookingTimeout() {
        ZhuancheScreen.passenger("13600090803");
        long orderId = TripOrders.place(true);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("prepay bar", () -> bar(screen).getVisibility() == View.VISIBLE);
        try {
            // Moves the server clock 3600 - 30 = 3570 s ahead, which the expected message shows is
            // under a minute before the booking time.
            server.advanceClock(3600 - 30);
            screen.findViewById(R.id.pre_confirm_pay).performClick();
            Live.waitFor("timeout", () -> Live.screen(screen).contains("距离您用车时间不足1分钟，预约超时，请取消后重新下单"));
            // tv_no closes the timeout dialog without cancelling, so the bar can be tried again.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();

            // 60 s more gives 3630 s in all, 30 s past the point the first step came within 30 s
            // of, which brings the past-time message.
            server.advanceClock(60);
            screen.findViewById(R.id.pre_confirm_pay).performClick();
            Live.waitFor("late", () -> Live.screen(screen).contains("当前时间已超过您所设置的用车时间，预约超时，请取消后重新下单"));
            // tv_yes leads to cancelling, and the next started activity must be the cancel screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            assertEquals(CancelActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Winds the server clock back by the total moved, 3570 + 60 = 3630 s, in finally, so
            // later tests run at the usual time even after a failure.
            server.advanceClock(-(3600 - 30 + 60));
        }
    }
}
