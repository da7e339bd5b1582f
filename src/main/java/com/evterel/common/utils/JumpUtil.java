/*
 * Builds explicit intents that open the app's screens from a given Context, and picks which home
 * screen to use from the stored company settings. getJumpClass reads the company info on every
 * call and only returns a class, so the caller builds and starts its own intent. Each jumpTo
 * method starts its target activity at once and returns nothing.
 */
package com.evterel.common.utils;

import android.content.Context;
import android.content.Intent;

import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.FeedBackActivity;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.activity.RegionSelectActivity;
import com.evterel.common.activity.ShoppingActivity;
import com.evterel.common.mvp.home.HomeActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.utils.EmUtil;

public class JumpUtil {

    /**
     * Returns HomeActivity only when company info exists and its modeType equals 1; a null company
     * info or any other mode value, such as 0 or 2, falls back to HomeMapActivity.
     */
    public static Class<?> getJumpClass() {
        CompanyInfo companyInfo = EmUtil.getCompanyInfo();
        if (companyInfo != null) {
            if (companyInfo.modeType == 1) {
                return HomeActivity.class;
            } else {
                return HomeMapActivity.class;
            }
        } else {
            return HomeMapActivity.class;
        }
    }

    /**
     * 跳转到登陆界面
     *
     * @param context
     */
    public static void jumpToLogin(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so on Android this start works from an Activity
        // context but throws from a non-Activity context such as the application context.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到商城界面
     *
     * @param context
     */
    public static void jumpToShopping(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到反馈界面
     *
     * @param context
     * @param orderId
     */
    public static void jumpToFeedBack(Context context, long orderId) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        // The id travels as a long extra under the key "orderId", so the receiving screen has to
        // read it with that same key and as a long.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * 跳转到城市选择
     *
     * @param context
     */
    public static void jumpToRegionSelect(Context context) {
        Intent intent = new Intent(context, RegionSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到取消订单
     *
     * @param context
     */
    public static void jumpToCancel(Context context) {
        Intent intent = new Intent(context, CancelActivity.class);
        context.startActivity(intent);
    }

}
