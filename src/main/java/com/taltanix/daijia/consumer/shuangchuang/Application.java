/*
 * Sets up the application process. MainConfig is built as soon as the base context is attached. At
 * startup, an OrderStatusChangeReceiver is registered for order status broadcasts and a reflection
 * step sets a flag on ActivityThread. The receiver is kept in a field so onTerminate can
 * unregister the same instance.
 */
package com.taltanix.daijia.consumer.shuangchuang;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.taltanix.daijia.consumer.shuangchuang.config.MainConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Application extends XApp {
    //接收推送广播
    private OrderStatusChangeReceiver orderStatusChangeReceiver;

    /**
     * 生命周期
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //register自己的广播
        orderStatusChangeReceiver = new OrderStatusChangeReceiver();
        IntentFilter orderStatusChangeFilter = new IntentFilter();
        orderStatusChangeFilter.addAction("com.evterel.component.MSG_ORDER_STATUS_CHANGE");
        // Passing the permission from EmUtil limits delivery to senders that hold it. The action
        // must match the one OrderStatusChangeReceiver checks.
        registerReceiver(orderStatusChangeReceiver, orderStatusChangeFilter, EmUtil.getBroadCastPermission(), null);

        closeAndroidPDialog();
    }

    private void initX5WebView() {
        /* 初始化X5 WebView */

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.d("app", " onViewInitFinished is " + isX5);
            }
        };
        // The callback only logs, from onViewInitFinished, whether the X5 core is in use.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MainConfig exists before the receiver is
        // registered.
        new MainConfig(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The null check keeps unregisterReceiver from running when registration never happened.
        if (null != orderStatusChangeReceiver) {
            unregisterReceiver(orderStatusChangeReceiver);
        }
    }

    /**
     * <p>
     * 反射关闭Android P以后darkgrey dialog的实现
     */
    private void closeAndroidPDialog() {
        // The two lookups sit in separate try blocks, so a failure in the first is printed and the
        // second still runs.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets mHiddenApiWarningShown to true on the instance returned by currentActivityThread.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
