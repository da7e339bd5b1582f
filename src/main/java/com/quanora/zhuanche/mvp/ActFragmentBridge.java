/*
 * Callbacks through which the create and finish fragments pass user actions, such as price
 * queries, orders, payment and coupon choice, to whatever object is set as their bridge.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

/**
 * 接口桥
 */
public interface ActFragmentBridge {

    void locRefresh();

    void toChosePlace(int type);

    void queryPrice(Long businessId, Long companyId, Long modelId);

    /**
     * expectTime is in epoch seconds; CreateFragment's taxi button sends a null budgetFee and a
     * false prepayFlag.
     */
    void createOrder(long expectTime,
                     Double budgetFee,
                     boolean prepayFlag,
                     long businessId,
                     long companyId,
                     long modelId,
                     String passengerName,
                     String passengerPhone,
                     int isTaxiNormal);

    void cancelOrder();

    void waitAcepte();

    void choseBookTime();

    void showDialog(Context context);

    void choseCoupon(Context context, long orderId,double totalMoney,double lat,double lng);



}
