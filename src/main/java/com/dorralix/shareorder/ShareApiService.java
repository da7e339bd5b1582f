package com.dorralix.shareorder;

import com.dorralix.shareorder.bean.ShareOrder;
import com.dorralix.shareorder.bean.ShareOrderResult;
import com.dorralix.shareorder.bean.ShareRoute;
import com.evterel.component.result.EmResult2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Share orders: the passenger's orders, their payment, and the lines a seat can be taken on.
 */
public interface ShareApiService {

    /** The passenger's share orders, newest first; page counts from 1. */
    @GET("api/v1/share/passenger/orders")
    Observable<ShareOrderResult> qureyShareOrder(@Query("page") int page, @Query("size") int size);

    /** Pays a share order (source "SHARE_PAY"); data holds what the channel's SDK needs. */
    @FormUrlEncoded
    @POST("api/v1/system/pay")
    Observable<EmResult2<Object>> payOrder(@Field("payScene") int payScene, @Field("channel") String channel,
                                           @Field("id") long id, @Field("source") String source);

    @GET("api/v1/share/passenger/routes")
    Observable<EmResult2<List<ShareRoute>>> routes();

    /** Takes a seat on the line: a new order to pay (status 15). */
    @FormUrlEncoded
    @POST("api/v1/share/passenger/route")
    Observable<EmResult2<ShareOrder>> selectRoute(@Field("routeId") long routeId);
}
