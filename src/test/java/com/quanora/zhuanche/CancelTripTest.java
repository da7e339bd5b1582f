package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evterel.common.R;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.utils.JumpUtil;
import com.quanora.zhuanche.mvp.SendIngFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Z7: cancelling an order with a reason from the server. */
@RunWith(RobolectricTestRunner.class)
public class CancelTripTest {
    @BeforeClass
    public static void start() throws Exception {
        Live.server();
    }

    @Test
    public void cancelFromTheWaitingPanel() {
        ZhuancheScreen.passenger("13600090702");
        long orderId = TripOrders.place(false);
        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("waiting panel", () -> ZhuancheScreen.panel(screen) instanceof SendIngFragment);
        ZhuancheScreen.fragment(screen).getView().findViewById(com.quanora.zhuanche.R.id.sending_cancel).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(orderId, request.getLongExtra("orderId", 0));

        Activity cancel = Robolectric.buildActivity(CancelActivity.class, request).setup().get();
        ListView reasons = cancel.findViewById(R.id.cancel_reasons);
        Live.waitFor("reasons", () -> reasons.getCount() > 0);
        reasons.performItemClick(reasons, 0, 0);
        cancel.findViewById(R.id.cancel_confirm).performClick();
        Live.waitFor("cancelled", cancel::isFinishing);
        shadowOf(screen).receiveResult(request, shadowOf(cancel).getResultCode(), null);
        assertTrue(screen.isFinishing());
        assertEquals(45, TripOrders.order(orderId).status);
    }

    /** Opened without an order id (JumpUtil.jumpToCancel) it cancels the running order; a reason is needed. */
    @Test
    public void cancelScreenWithoutIdTakesTheRunningOrder() {
        ZhuancheScreen.passenger("13600090701");
        long orderId = TripOrders.place(false);
        Activity host = Robolectric.setupActivity(Activity.class);
        JumpUtil.jumpToCancel(host);
        Activity screen = Robolectric.buildActivity(CancelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView reasons = screen.findViewById(R.id.cancel_reasons);
        Live.waitFor("reasons", () -> reasons.getCount() == 5);

        screen.findViewById(R.id.cancel_confirm).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TripOrders.order(orderId).status);

        reasons.performItemClick(reasons, 1, 1);
        screen.findViewById(R.id.cancel_confirm).performClick();
        Live.waitFor("cancelled", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(45, TripOrders.order(orderId).status);
    }
}
