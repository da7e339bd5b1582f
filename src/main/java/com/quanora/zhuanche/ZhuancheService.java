/*
 * Retrofit interface for the special-car endpoints. Each method returns an rx Observable that
 * makes its request when subscribed. GET calls carry query or path parameters, and POST calls send
 * form-encoded fields. Every answer except queryZcBusiness's comes wrapped in EmResult2, with its
 * payload type chosen per call. The calls follow a trip in order: config and businesses, then the
 * queryPrice estimate, then createOrder returning the new order id. After that come order lookup,
 * fees, payCheck, paySave and evaluate.
 */
package com.quanora.zhuanche;

import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.result.EmResult2;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.FeeDetail;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The special-car API: businesses, estimates, orders and what follows a trip.
 */
public interface ZhuancheService {
    /**
     * The company's special-car settings, as a ZhuancheConfig payload.
     */
    @GET("api/v1/special/passenger/config")
    Observable<EmResult2<ZhuancheConfig>> zcConfig(@Query("companyId") long companyId);

    /**
     * The company's businesses for the given app key, returned without the EmResult2 wrapper.
     * ScanCreationOrderActivity reads the list from its data field.
     */
    @GET("api/v1/special/passenger/business")
    Observable<BusinessResult> queryZcBusiness(@Query("companyId") long companyId, @Query("appKey") String appKey);

    /** distance in km, time in minutes; couponId 0 lets the server pick the best coupon. */
    @GET("api/v1/special/passenger/budget")
    Observable<EmResult2<BudgetBean>> queryPrice(@Query("businessId") Long businessId,
                                                 @Query("companyId") Long companyId,
                                                 @Query("distance") Double distance,
                                                 @Query("modelId") Long modelId,
                                                 @Query("time") Long time,
                                                 @Query("couponId") Long couponId,
                                                 @Query("lat") Double lat,
                                                 @Query("lng") Double lng);

    /**
     * bookTime in seconds; address is the JSON list of MapPositionModel, start first. driverId is
     * that of a scanned driver code (the order goes to that driver), or null.
     */
    @FormUrlEncoded
    @POST("api/v1/special/passenger/order")
    Observable<EmResult2<Long>> createOrder(@Field("bookTime") long bookTime,
                                            @Field("budgetFee") Double budgetFee,
                                            @Field("businessId") long businessId,
                                            @Field("companyId") long companyId,
                                            @Field("couponId") long couponId,
                                            @Field("couponFee") double couponFee,
                                            @Field("modelId") long modelId,
                                            @Field("passengerId") long passengerId,
                                            @Field("passengerName") String passengerName,
                                            @Field("address") String address,
                                            @Field("passengerPhone") String passengerPhone,
                                            @Field("prepayment") boolean prepayment,
                                            @Field("time") int time,
                                            @Field("distance") double distance,
                                            @Field("isTaxiNormal") int isTaxiNormal,
                                            @Field("driverId") Long driverId);

    /**
     * The order id goes into the URL path rather than the query.
     */
    @GET("api/v1/special/passenger/order/{orderId}")
    Observable<EmResult2<ZhuancheOrder>> getTaxiOrder(@Path("orderId") long orderId);

    /**
     * The breakdown FeeDetailActivity shows for a finished trip.
     */
    @GET("api/v1/special/passenger/order/feeDetail")
    Observable<EmResult2<FeeDetail>> feeDetail(@Query("orderId") long orderId);

    /**
     * Only the order id is posted. The payload is typed Object, so callers can use the call's
     * success or failure but no content.
     */
    @FormUrlEncoded
    @POST("api/v1/special/passenger/order/assignAgain")
    Observable<EmResult2<Object>> assignAgain(@Field("orderId") long orderId);

    /** data: seconds left to the booking time; code 3001 when the booking has timed out. */
    @GET("api/v1/special/passenger/order/payCheck")
    Observable<EmResult2<Integer>> payCheck(@Query("orderId") long orderId);

    /** The reward of a paid trip; data null when there is none. */
    @FormUrlEncoded
    @POST("api/v1/special/passenger/reward")
    Observable<EmResult2<RecordResource>> paySave(@Field("activityType") int activityType,
                                                  @Field("passengerPhone") String passengerPhone,
                                                  @Field("passengerId") long passengerId,
                                                  @Field("passengerName") String passengerName);

    /**
     * star and content are posted as given; their allowed values are left to the server.
     */
    @FormUrlEncoded
    @POST("api/v1/special/passenger/order/evaluate")
    Observable<EmResult2<Object>> evaluate(@Field("orderId") long orderId, @Field("star") int star,
                                           @Field("content") String content);

    /**
     * Takes no parameter and answers with a String payload.
     */
    @GET("api/v1/special/passenger/status")
    Observable<EmResult2<String>> queryStatus();
}
