/*
 * Callbacks for driver location, running fare and order status updates.
 */
package com.evterel.component.push;

public interface OrderChangeObserver {

    void onDriverLocChange(long orderId, double latitude, double longitude, float bearing,String serviceType);

    void onRunningPriceChange(String totalPrice);

    void onOrderStatusChange(long orderId, int status, String serviceType);
}
