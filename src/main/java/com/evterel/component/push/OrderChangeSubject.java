package com.evterel.component.push;

import android.content.Context;

/**
 * Publisher side: registers observers and fans out location, fare and status updates; only the
 * status method takes a Context.
 */
public interface OrderChangeSubject {
    void addObserver(OrderChangeObserver observer);

    void deleteObserver(OrderChangeObserver observer);

    void onDriverLocChange(long orderId, double latitude, double longitude, float bearing,String serviceType);

    void onRunningPriceChange(String totalPrice);

    void onOrderStatusChange(Context context, long orderId, int status, String serviceType);
}
