/*
 * Turns order status broadcasts into system notifications that open the order's screen. For the
 * special and carpool types, onReceive builds an activity intent carrying a JSON order that holds
 * only orderId. newShowNotify then posts a notification keyed by that orderId, so a later status
 * of an order replaces its earlier notification. Other service types, and status codes without a
 * branch, post nothing.
 */
package com.taltanix.daijia.consumer.shuangchuang;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.entity.ZhuancheOrder;
import com.google.gson.Gson;
import com.garvoza.pinche.mvp.pinche.FlowActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;

public class OrderStatusChangeReceiver extends BroadcastReceiver {

    /**
     * Kept per receiver instance; once true, this instance does not create the channel again.
     */
    private boolean isCreateChannel = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or any other action is ignored.
        if (intent != null && "com.evterel.component.MSG_ORDER_STATUS_CHANGE".equals(intent.getAction())) {
            String msgServiceType = intent.getStringExtra("serviceType");

            // Missing extras give orderId 0 and status 0. Status 0 has no branch for either
            // service type, so nothing is shown.
            long orderId = intent.getLongExtra("orderId", 0);
            int orderStatus = intent.getIntExtra("status", 0);
            // The literal-first equals means a null serviceType matches no branch instead of
            // throwing.
            if ("special".equals(msgServiceType)) {
                // Only orderId is set, so the JSON passed to ZhuancheActivity carries the id plus
                // the default values of the other fields.
                ZhuancheOrder zhuancheOrder = new ZhuancheOrder();
                zhuancheOrder.orderId = orderId;
                Intent zhuanche = new Intent(context, ZhuancheActivity.class);
                String jsonOrder = new Gson().toJson(zhuancheOrder);
                zhuanche.putExtra("zhuancheOrder", jsonOrder);
                zhuanche.putExtra("fromNotify", true);

                // Special-order codes 5, 10, 15, 20 and 45 each get their own message; the ticker
                // is always empty.
                if (orderStatus == 5) {
                    newShowNotify(context, "", "专车订单", "订单已指派", orderId, zhuanche);
                } else if (orderStatus == 10) {
                    newShowNotify(context, "", "专车订单", "司机已接单", orderId, zhuanche);
                } else if (orderStatus == 15) {
                    newShowNotify(context, "", "专车订单", "司机正在前往预约地", orderId, zhuanche);
                } else if (orderStatus == 20) {
                    newShowNotify(context, "", "专车订单", "司机已到达预约地", orderId, zhuanche);
                } else if (orderStatus == 45) {
                    newShowNotify(context, "", "专车订单", "订单已取消", orderId, zhuanche);
                }


            } else if ("cityline".equals(msgServiceType)) {


            } else if ("chartered".equals(msgServiceType)) {


            } else if ("rental".equals(msgServiceType)) {


            } else if ("country".equals(msgServiceType)) {


            } else if ("carpool".equals(msgServiceType)) {
                PincheOrder pincheOrder = new PincheOrder();
                pincheOrder.orderId = orderId;
                Intent pinche = new Intent(context, FlowActivity.class);
                String jsonOrder = new Gson().toJson(pincheOrder);
                pinche.putExtra("pincheOrder", jsonOrder);
                pinche.putExtra("fromNotify", true);

                // Carpool handles 10, 15, 20, 35 and 45. Code 10 shows a different message here
                // than for special orders, and code 5 shows nothing.
                if (orderStatus == 10) {
                    newShowNotify(context, "", "定制拼车订单", "订单已指派", orderId, pinche);
                } else if (orderStatus == 15) {
                    newShowNotify(context, "", "定制拼车订单", "司机正在前往预约地", orderId, pinche);
                } else if (orderStatus == 20) {
                    newShowNotify(context, "", "定制拼车订单", "司机已到达预约地", orderId, pinche);
                } else if (orderStatus == 35) {
                    newShowNotify(context, "", "定制拼车订单", "司机已跳过接送你", orderId, pinche);
                } else if (orderStatus == 45) {
                    newShowNotify(context, "", "定制拼车订单", "订单已取消", orderId, pinche);
                }

            }

        }

    }

    private void newShowNotify(Context context, String ticker, String title, String message,
                               long orderId, Intent contentIntent) {
        // The manager comes from the application instance. When it is null, no channel is created
        // and nothing is posted.
        NotificationManager notificationManager = (NotificationManager) XApp.getInstance().getSystemService
                (Context.NOTIFICATION_SERVICE);
        // The order id is the request code, so each order's notification keeps its own extras and
        // FLAG_UPDATE_CURRENT only refreshes those of the same order.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) orderId, contentIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(XApp
                .getInstance());

        // The small icon comes from com.evterel.personal.R, while the large icon and color use
        // this package's R, so each resource must exist under its own R.
        builder.setSmallIcon(com.evterel.personal.R.mipmap.ic_launcher2);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap
                .ic_launcher2));
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        // From Android O a notification needs a channel to be shown. The channel id is the package
        // name, and its null sound makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getPackageName();
            if (!isCreateChannel) {
                @SuppressLint("WrongConstant")
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, "NotificationChannel",
                                NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                isCreateChannel = true;
            }
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // The id is (int) orderId, so order 42 moving from status 10 to 15 replaces its first
            // notification. The cast keeps only the low 32 bits, so ids that differ by 4294967296
            // share one slot.
            notificationManager.notify((int) orderId, notification);
        }
    }
}
