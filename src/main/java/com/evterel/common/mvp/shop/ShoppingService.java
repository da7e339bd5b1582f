/*
 * Declares a Retrofit call that form-encodes identity, userId and appKey and posts them to the
 * mall login path, returning an Observable of an EmResult2 wrapper.
 */
package com.evterel.common.mvp.shop;

import com.evterel.component.result.EmResult2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ShoppingService {

    @FormUrlEncoded
    @POST("api/v1/resources/distal/mall/login")
    Observable<EmResult2<Object>> getConsumerUrl(@Field("identity") String identity, @Field("userId") Long userId, @Field("appKey") String appKey);
}
