/*
 * Turns MQTT payloads rebroadcast inside the app into voice prompts, local order cleanup and
 * observer callbacks. onReceive accepts only the MqttManager.MQTT_MSG action, reads the JSON
 * string in the "msg" extra, and branches on its top-level "msg" field: statusChange, gps,
 * chartered, rental, scheduleStatusChange or cancel. Each branch pulls fields from the payload and
 * calls the OrderChangeSubject methods this class implements, which loop over a static observer
 * list shared by every instance. Status changes fall back to an app-local MSG_ORDER_STATUS_CHANGE
 * broadcast when no observer is registered.
 */
package com.evterel.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.DymOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver implements OrderChangeSubject {


    /**
     * Action of the fallback broadcast sent by onOrderStatusChange when no observer is registered,
     * with orderId, serviceType and status extras.
     */
    public static final String MSG_ORDER_STATUS_CHANGE = "com.evterel.component.MSG_ORDER_STATUS_CHANGE"; // 订单状态改变的广播
    /**
     * Sent for a "chartered" push, carrying the id in the "applyId" extra; the rental action below
     * works the same way.
     */
    public static final String MSG_CHARTERED_CHANGE = "com.evterel.component.CHARTERED_CHANGE"; // 包车变更
    public static final String MSG_RENTAL_CHANGE = "com.evterel.component.RENTAL_CHANGE"; // 租车变更


    /**
     * Static, so it is shared by every instance; created lazily by addObserver, so null means no
     * observer has ever been added.
     */
    private static List<OrderChangeObserver> observers;
    private static MessageReceiver instance;

    public static MessageReceiver getInstance() {
        if (instance == null) {
            instance = new MessageReceiver();
        }
        return instance;
    }

    private MessageReceiver() {

    }

    @Override
    public void onReceive(Context mContext, Intent mIntent) {

        if (mIntent == null) return;

        if (MqttManager.MQTT_MSG.equals(mIntent.getAction())) {
            String result = mIntent.getStringExtra("msg");

            try {
                // Each field is read by parsing result into a fresh JSONObject; if the payload is
                // not JSON or lacks the "data" object a branch needs, the call throws, the catch
                // below prints it, and the rest of that branch is skipped.
                String msg = new JSONObject(result).optString("msg");
                if ("statusChange".equals(msg)) {
                    long orderId = new JSONObject(result).optJSONObject("data").optLong("orderId");
                    String serviceType = new JSONObject(result).optJSONObject("data").optString("serviceType");

                    int status = new JSONObject(result).optJSONObject("data").optInt("status");
                    // optString returns a non-null string, so equals cannot throw here; prompts
                    // play only for special orders with status 10, 15, 20, 25 or 30, while every
                    // status still reaches onOrderStatusChange.
                    if (serviceType.equals("special")) { //如果是专车
                        if (status == 10) {
                            XApp.getInstance().syntheticVoice("司机已接单");
                        } else if (status == 15) {
                            XApp.getInstance().syntheticVoice("司机即将到达,请保持通讯畅通");


                        } else if (status == 20) {
                            XApp.getInstance().syntheticVoice("司机已到达指定地点,请您尽快上车");
                        } else if (status == 25) {
                            XApp.getInstance().syntheticVoice("行程已开始,请您系好安全带");
                        } else if (status == 30) {
                            XApp.getInstance().syntheticVoice("已到达目的地,请携带好随身物品");
                        }
                    }
                    // Observers are notified before the local record is looked up, so they get the
                    // change even when no stored order matches.
                    onOrderStatusChange(mContext, orderId, status, serviceType);

                    DymOrder myOrder = DymOrder.findByIDType(orderId, serviceType);
                    if (myOrder != null) {
                        if (myOrder.orderType.equals("special")) { //当专车到达订单的终点删除
                            // Example: status 30 or any higher value deletes the stored special
                            // order; status 25 keeps it.
                            if (status >= 30) {
                                myOrder.delete();
                            }
                        }
                    }

                } else if ("gps".equals(msg)) {
                    double latitude = new JSONObject(result).optJSONObject("data").optDouble("latitude");
                    double longitude = new JSONObject(result).optJSONObject("data").optDouble("longitude");
                    String serviceType = new JSONObject(result).optJSONObject("data").optString("serviceType");
                    float bearing = (float) new JSONObject(result).optJSONObject("data").optDouble("bearing");
                    long orderId = new JSONObject(result).optJSONObject("data").optLong("orderId");
                    long driverId = new JSONObject(result).optJSONObject("data").optLong("driverId");

                    int status = new JSONObject(result).optJSONObject("data").optInt("status");
                    // Location goes out first, then the fare.
                    onDriverLocChange(orderId, latitude, longitude, bearing, serviceType);
                    // The fee is stored only when the key is present in this message.
                    if (new JSONObject(result).optJSONObject("data").has("totalFee")) XApp.getEditor().putString("totalFee", new JSONObject(result).optJSONObject("data").optString("totalFee")).apply();
                    // The fare is read back from preferences, so a gps message without totalFee
                    // repeats the last stored fee, or an empty string if none was ever stored.
                    onRunningPriceChange(XApp.getMyPreferences().getString("totalFee", ""));
                } else if ("chartered".equals(msg)) {
                    final long applyId;
                    // Here "data" is the id itself rather than an object; optLong yields 0 when it
                    // is missing or not numeric.
                    applyId = new JSONObject(result).optLong("data");

                    Intent intent = new Intent();
                    intent.putExtra("applyId", applyId);
                    intent.setAction(MSG_CHARTERED_CHANGE);
                    intent.setPackage(mContext.getPackageName());
                    // This broadcast always goes out; the call below may send a second,
                    // MSG_ORDER_STATUS_CHANGE broadcast when no observer is registered.
                    mContext.sendBroadcast(intent);
                    //传入-1表示不关注状态变化
                    onOrderStatusChange(mContext, applyId, -1, "chartered");
                } else if ("rental".equals(msg)) {
                    final long applyId;
                    // Mirrors the chartered branch with the rental action and the "rental" service
                    // type.
                    applyId = new JSONObject(result).optLong("data");

                    Intent intent = new Intent();
                    intent.putExtra("applyId", applyId);
                    intent.setAction(MSG_RENTAL_CHANGE);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                    //传入-1表示不关注状态变化
                    onOrderStatusChange(mContext, applyId, -1, "rental");
                } else if ("scheduleStatusChange".equals(msg)) {
                    long orderId = new JSONObject(result).optJSONObject("data").optLong("orderId");

                    // Status is fixed at 10 and the type at "cityline", whatever else the payload
                    // holds.
                    onOrderStatusChange(mContext, orderId, 10, "cityline");
                } else if ("cancel".equals(msg)) {
                    int status = new JSONObject(result).optJSONObject("data").optInt("status");
                    String serviceType = new JSONObject(result).optJSONObject("data").optString("serviceType");
                    long orderId = new JSONObject(result).optJSONObject("data").optLong("orderId");

                    // Cancel codes differ by type: country uses 30 for cancelled and 35 for
                    // refunded, carpool uses 45 and 55.
                    if (TextUtils.equals(serviceType, "country")) {
                        if (status == 30) {
                            XApp.getInstance().syntheticVoice("您的班车订单已被取消");
                        } else if (status == 35) {
                            XApp.getInstance().syntheticVoice("您的班车订单已退款");
                        }
                    } else if (TextUtils.equals(serviceType, "carpool")) {
                        if (status == 45) {
                            XApp.getInstance().syntheticVoice("您的拼车订单已被取消");
                        } else if (status == 55) {
                            XApp.getInstance().syntheticVoice("您的拼车订单已退款");
                        }
                    }

                    // Every cancel reaches observers with its raw status, including types that
                    // play no prompt.
                    onOrderStatusChange(mContext, orderId, status, serviceType);
                }

            } catch (Exception e) {
                // Failures are only printed, so onReceive returns normally and the message is
                // dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addObserver(OrderChangeObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        boolean hasAdd = false;
        for (OrderChangeObserver changeObserver : observers) {

            // Identity comparison: the same object is stored once, but two distinct observers are
            // both kept even if equal.
            if (observer == changeObserver) {
                hasAdd = true;
            }
        }

        if (!hasAdd) {

            observers.add(observer);
        }
    }

    @Override
    public void deleteObserver(OrderChangeObserver observer) {
        if (observers == null) {
            return;
        }

        // remove uses equals and does nothing when the observer is absent.
        observers.remove(observer);
    }

    @Override
    public void onDriverLocChange(long orderId, double latitude, double longitude, float bearing, String serviceType) {
        // With no observers, location and fare updates are simply dropped; unlike status changes
        // they have no broadcast fallback.
        if (observers == null || observers.size() == 0) {
            return;
        }

        for (OrderChangeObserver observer : observers) {
            observer.onDriverLocChange(orderId, latitude, longitude, bearing, serviceType);
        }
    }

    @Override
    public void onRunningPriceChange(String price) {
        if (observers == null || observers.size() == 0) {
            return;
        }

        for (OrderChangeObserver observer : observers) {
            observer.onRunningPriceChange(price);
        }
    }

    @Override
    public void onOrderStatusChange(Context context, long orderId, int status, String serviceType) {
        // The broadcast fires only while the list is null or empty; once any observer is
        // registered, broadcast listeners receive nothing.
        if (observers == null || observers.size() == 0) {
            Intent intent = new Intent();
            intent.setAction(MSG_ORDER_STATUS_CHANGE);
            intent.setPackage(context.getPackageName());
            intent.putExtra("orderId", orderId);
            intent.putExtra("serviceType", serviceType);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            return;
        }

        for (OrderChangeObserver observer : observers) {
            // Observers get no Context; it is used only for the fallback broadcast.
            observer.onOrderStatusChange(orderId, status, serviceType);
        }
    }

}
