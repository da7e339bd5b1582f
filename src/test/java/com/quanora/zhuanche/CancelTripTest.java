/*
 * Cancels special-car orders through CancelActivity, using reasons loaded from the stub server, in
 * three settings. From the order screen's waiting panel, the cancel's result finishes that screen
 * and the server order ends at status 45. On the map home, the waiting clock runs out while the
 * cancel screen is open and the wait-again dialog appears; the cancel then dismisses that dialog
 * and brings back the place panel. Opened without an order id, the cancel screen acts on the
 * running order and refuses to confirm until a reason is picked.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.utils.JumpUtil;
import com.quanora.zhuanche.mvp.SendIngFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancelling an order with a reason from the server. */
@RunWith(RobolectricTestRunner.class)
public class CancelTripTest {
    @BeforeClass
    public static void start() throws Exception {
        Live.server();
    }

    /** The cancel screen the host asked for: the first reason, confirmed, and its answer handed back. */
    private static void cancelWithTheFirstReason(Activity host, Intent request) {
        // Robolectric only records the host's request, so the cancel screen is built from that
        // intent here. Its result is passed back to the host afterwards with receiveResult.
        Activity cancel = Robolectric.buildActivity(CancelActivity.class, request).setup().get();
        ListView reasons = cancel.findViewById(R.id.cancel_reasons);
        // The reasons come from the server, so the list is empty at first. Clicking before they
        // arrive would select nothing.
        Live.waitFor("reasons", () -> reasons.getCount() > 0);
        // performItemClick takes a view, a position and an id; position and id 0 pick the first
        // reason.
        reasons.performItemClick(reasons, 0, 0);
        cancel.findViewById(R.id.cancel_confirm).performClick();
        Live.waitFor("cancelled", cancel::isFinishing);
        // The host gets the cancel screen's result code for the very intent it started, with null
        // data, which is how an ended child activity reports back.
        shadowOf(host).receiveResult(request, shadowOf(cancel).getResultCode(), null);
    }

    @Test
    public void cancelFromTheWaitingPanel() {
        ZhuancheScreen.passenger("13600090702");
        long orderId = TripOrders.place(false);
        ZhuancheActivity screen = TripOrders.open(orderId);
        // Polled, because the screen chooses its panel fragment only after it loads the order.
        Live.waitFor("waiting panel", () -> ZhuancheScreen.panel(screen) instanceof SendIngFragment);
        ZhuancheScreen.fragment(screen).getView().findViewById(com.quanora.zhuanche.R.id.sending_cancel).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The request carries this order's id, which tells the cancel screen which order to act
        // on.
        assertEquals(orderId, request.getLongExtra("orderId", 0));

        cancelWithTheFirstReason(screen, request);
        assertTrue(screen.isFinishing());
        assertEquals(45, TripOrders.order(orderId).status);
    }

    /** On the map home the screen stays: the wait-again dialog, come up meanwhile, goes with the order. */
    @Test
    public void cancellingOnTheHomeClosesTheWaitAgainDialog() {
        ZhuancheScreen.passenger("13600090703");
        ActivityController<HomeMapActivity> controller = Robolectric.buildActivity(HomeMapActivity.class).setup();
        HomeMapActivity home = controller.get();
        // The start address is filled in asynchronously and its view may not exist yet, hence the
        // null check before its text is read.
        Live.waitFor("the start address", () -> home.findViewById(com.quanora.zhuanche.R.id.place_start) != null
                && !ZhuancheScreen.text(home, com.quanora.zhuanche.R.id.place_start).isEmpty());
        ZhuancheScreen.pick(home, com.quanora.zhuanche.R.id.place_end, 2, "王府井");
        Live.waitFor("the estimate", () -> home.findViewById(com.quanora.zhuanche.R.id.total_money).getVisibility() == View.VISIBLE);
        ZhuancheScreen.click(home, com.quanora.zhuanche.R.id.order_ensure);
        Live.waitFor("the waiting panel", () -> Live.screen(home).contains("正在为您寻找车辆"));
        ZhuancheScreen.click(home, com.quanora.zhuanche.R.id.sending_cancel);
        // The cancel screen is only recorded, not started, so the home stays in front while the
        // clock is advanced.
        Intent request = shadowOf(home).getNextStartedActivity();

        Live.advance(121_000); // the waiting clock passes its limit behind the cancel screen
        // The dialog raised by the expired wait is the latest one. It is kept so the test can
        // check later that the cancel dismissed it.
        Dialog waitAgain = ShadowDialog.getLatestDialog();
        assertEquals("附近暂无司机接单,是否继续等待?", waitAgain.<TextView>findViewById(android.R.id.message).getText().toString());
        cancelWithTheFirstReason(home, request);
        Live.waitFor("the place panel", () -> home.findViewById(com.quanora.zhuanche.R.id.place_business).isShown());
        // The place panel is shown again and the wait-again dialog is gone: both went away with
        // the cancelled order.
        assertFalse(waitAgain.isShowing());
        controller.pause().stop().destroy();
    }

    /** Opened without an order id (JumpUtil.jumpToCancel) it cancels the running order; a reason is needed. */
    @Test
    public void cancelScreenWithoutIdTakesTheRunningOrder() {
        ZhuancheScreen.passenger("13600090701");
        long orderId = TripOrders.place(false);
        Activity host = Robolectric.setupActivity(Activity.class);
        // jumpToCancel records an intent without an order id, and the cancel screen is built from
        // that intent.
        JumpUtil.jumpToCancel(host);
        Activity screen = Robolectric.buildActivity(CancelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView reasons = screen.findViewById(R.id.cancel_reasons);
        Live.waitFor("reasons", () -> reasons.getCount() == 5);

        // Confirming with no reason selected stops at a toast and changes nothing, so the order
        // keeps status 1.
        screen.findViewById(R.id.cancel_confirm).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TripOrders.order(orderId).status);

        // Picking the second reason (position and id 1) lets the confirm go through, and the
        // screen finishes with RESULT_OK.
        reasons.performItemClick(reasons, 1, 1);
        screen.findViewById(R.id.cancel_confirm).performClick();
        Live.waitFor("cancelled", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(45, TripOrders.order(orderId).status);
    }
}
