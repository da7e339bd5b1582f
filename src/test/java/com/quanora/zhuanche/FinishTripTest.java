/*
 * Follows one finished special-car trip end to end on the stub server. The passenger is funded and
 * given coupons, then an order is placed and advanced by three operator calls until the order
 * screen shows its bill. The bill is checked for the total and the round-cropped avatar. The test
 * then opens the fee detail, applies a coupon and checks the discount and the amount to pay, pays
 * from the balance, acknowledges the reward dialog and submits a rating. The order status reads 35
 * after payment and 40 after the evaluation. Each step waits, because the server and the screen
 * update asynchronously.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evterel.common.activity.EvaActivity;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.ZhuancheOrder;
import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.quanora.zhuanche.mvp.FinishFragment;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.quanora.zhuanche.widget.FinishCouponDialog;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The bill of a finished trip, a coupon on it, paying it, the reward and the evaluation. */
@RunWith(RobolectricTestRunner.class)
public class FinishTripTest {
    /**
     * Shared stub server, obtained once for the class.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Live.server();
    }

    @Test
    public void billCouponPayRewardEvaluation() {
        String phone = "13600090901";
        ZhuancheScreen.passenger(phone);
        // Balance for the balance payment made at the end of the test.
        server.recharge(phone, 200);
        server.grantCoupons(phone);
        long orderId = TripOrders.place(false);
        server.operator(orderId, 15, 0, 39.9087, 116.3975);
        server.operator(orderId, 25, 0, 39.9087, 116.3975);
        server.operator(orderId, 30, 0, 39.9088, 116.4605);
        // The fee is read from the server after the operator steps, to be compared with the bill
        // as shown.
        double total = TripOrders.order(orderId).orderFee.totalFee;

        ZhuancheActivity screen = TripOrders.open(orderId);
        Live.waitFor("bill", () -> ZhuancheScreen.panel(screen) instanceof FinishFragment);
        // Formatted with two decimals, so a total of 23.5 must appear as ¥23.50.
        assertTrue(Live.screen(screen).contains(String.format("¥%.2f", total)));
        assertTrue(Live.screen(screen).contains("未使用优惠券"));
        View bill = ZhuancheScreen.fragment(screen).getCurrentFragment().getView();
        ImageView avatar = bill.findViewById(R.id.pay_bottom_dialog_iv_avatar);
        // The photo loads asynchronously and is cropped round, so its top-left corner lies outside
        // the circle and is fully transparent. The alpha of that pixel, the top 8 bits of its ARGB
        // int, is 0.
        Live.waitFor("the driver's photo, cut round", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) >>> 24 == 0);

        bill.findViewById(R.id.money).performClick();
        // The fee-detail screen is only recorded; its intent must carry this order's id.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getLongExtra("orderId", 0));

        bill.findViewById(R.id.coupon).performClick();
        Live.waitFor("coupons", () -> ShadowDialog.getLatestDialog() instanceof FinishCouponDialog);
        ListView coupons = ((FinishCouponDialog) ShadowDialog.getLatestDialog()).getmListView();
        assertTrue(coupons.getCount() > 0);
        coupons.performItemClick(coupons, 0, 0);
        // A picked coupon updates the order on the server, and a positive couponFee there shows
        // the coupon was applied.
        Live.waitFor("coupon used", () -> TripOrders.order(orderId).orderFee.couponFee > 0);
        // the update's answer shows at once, before the next poll of the order
        ZhuancheOrder.OrderFee fee = TripOrders.order(orderId).orderFee;
        // The expected texts come from the server's fee, so the screen must match it exactly. A
        // couponFee of 5 and a shouldPay of 18.5 would need -¥5.00 and 去支付(￥18.50).
        Live.waitFor("coupon shown", () -> Live.screen(screen).containsAll(List.of(
                String.format("-¥%.2f", fee.couponFee), String.format("去支付(￥%.2f)", fee.shouldPay))));

        bill.findViewById(R.id.pay_tv).performClick();
        // The balance option appearing in the latest dialog means that dialog is the pay sheet.
        Live.waitFor("pay sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.yue_pay_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.yue_pay_tv).performClick();
        Live.waitFor("paid", () -> TripOrders.order(orderId).status == 35);
        Live.waitFor("reward", 1000, () -> ShadowDialog.getLatestDialog() instanceof RewardDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        // Confirming the reward records the start of the evaluation screen and finishes the order
        // screen.
        reward.findViewById(com.evterel.common.R.id.reward_ok).performClick();
        Live.waitFor("evaluation", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent eva = shadowOf(screen).getNextStartedActivity();
        assertEquals(EvaActivity.class.getName(), eva.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        EvaActivity evaluation = Robolectric.buildActivity(EvaActivity.class, eva).setup().get();
        ((RatingBar) evaluation.findViewById(com.evterel.common.R.id.eva_rating)).setRating(4);
        evaluation.findViewById(com.evterel.common.R.id.eva_submit).performClick();
        Live.waitFor("evaluated", evaluation::isFinishing);
        assertEquals(40, TripOrders.order(orderId).status);
        assertTrue(XApp.getMyPreferences().getString("eva_ids", "").contains(String.valueOf(orderId)));
    }
}
