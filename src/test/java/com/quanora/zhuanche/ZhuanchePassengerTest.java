/*
 * Covers two choices on the create panel that feed into the order. pickContact installs a contacts
 * provider that returns one row, clicks the change-passenger link and answers the pick intent, so
 * the link shows 张三. The ZhuancheOrderTest order test reuses it. The coupon test grants coupons on
 * the server, then opens the coupon screen from the fare and taps the 直减券 row. It hands that
 * screen's result back to the ride screen and checks that the estimate is hidden, then shown again
 * with 5.00 off.
 */
package com.quanora.zhuanche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.activity.SelectCouponActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Another passenger from the contacts; the coupon picked on the coupon screen prices the trip. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanchePassengerTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    /** Picks 张三 (139 0000 1111) in the contacts the change-passenger link opens (request 1013). */
    static void pickContact(Activity a) {
        // Registered under the contacts authority, so the app's contact query after the pick
        // reaches this provider instead of a real contacts database.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // The cursor takes whatever columns the app asks for; the row's two values fill
                // them in order, so the name must be the first requested column and the number the
                // second.
                MatrixCursor cursor = new MatrixCursor(columns);
                // The number is stored with a space and a dash; the order test expects
                // "13900001111", so the app must strip them.
                cursor.addRow(new Object[]{"张三", "139 0000-1111"});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ZhuancheScreen.click(a, R.id.change_passenger);
        // The link starts a pick for a result; the test takes that request instead of launching a
        // contacts app.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // The provider ignores the URI, so the row id 7 only needs to form a valid phone-data URI.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7"));
        // The result is delivered as if the contacts app had returned it, which makes the ride
        // screen run its query.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        assertEquals("张三", ZhuancheScreen.text(a, R.id.change_passenger));
    }

    @Test
    public void theContactAndTheCouponPickedAreUsed() throws Exception {
        ZhuancheActivity a = ZhuancheScreen.open("13700000831");
        // Coupons are granted after the screen opens but before the coupon screen loads, so that
        // screen's list finds them.
        Live.server().grantCoupons("13700000831");
        ZhuancheScreen.pick(a, R.id.place_end, 2, "国贸");
        View money = a.findViewById(R.id.total_money);
        Live.waitFor("the estimate", () -> money.getVisibility() == View.VISIBLE);
        pickContact(a);

        ZhuancheScreen.click(a, R.id.coupon_txt);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectCouponActivity.class.getName(), asked.intent.getComponent().getClassName());
        SelectCouponActivity coupons = Robolectric.buildActivity(SelectCouponActivity.class, asked.intent).setup().get();
        RecyclerView list = ((SwipeRecyclerView) coupons.findViewById(com.evterel.personal.R.id.recyclerView)).getRecyclerView();
        // The server grants three coupons; the loop below clicks only the row whose texts mention
        // 直减券.
        Live.waitFor("the coupons", () -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Live.texts(list.getChildAt(i)).contains("直减券")) {
                list.getChildAt(i).performClick();
            }
        }
        // The coupon screen's result is fed back into the ride screen's pending request, just as
        // finishing it would do.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // Right after a coupon is chosen the estimate is hidden while it is priced again.
        assertEquals(View.INVISIBLE, money.getVisibility());
        Live.waitFor("the estimate with the coupon", () -> money.getVisibility() == View.VISIBLE);
        // The fixed-off coupon takes 5.00 off the trip, as the coupon link then shows.
        assertEquals("已优惠5.00元", ZhuancheScreen.text(a, R.id.coupon_txt));
    }
}
