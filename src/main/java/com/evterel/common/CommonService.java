/*
 * Declares the passenger app's server API as a Retrofit interface. Retrofit turns each annotated
 * method into one HTTP request relative to the base URL it was built with, and wraps that request
 * in an RxJava 1 Observable that sends it only when subscribed. The calls cover sign-in and SMS
 * codes, company and region lookup, driver positions, bus and carpool orders and seats, coupons,
 * payment, real-name checks and uploads. Most replies arrive inside EmResult, EmResult2 or
 * EmResult3 envelopes, while a few decode straight into their own types. The interface holds no
 * state, so any ordering between calls is left to callers.
 */
package com.evterel.common;

import cn.projcet.hf.securitycenter.entity.ShareUrl;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.AirLine;
import com.evterel.common.entity.AuthResult;
import com.evterel.common.entity.CancelReason;
import com.evterel.common.entity.CheckingResutl;
import com.evterel.common.entity.CouonListBean;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.IdCardResult;
import com.evterel.common.entity.NearDriver;
import com.evterel.common.entity.NewToken;
import com.evterel.common.entity.NoticeNumberResult;
import com.evterel.common.entity.PassengerBean;
import com.evterel.common.entity.PassengerRiderBean;
import com.evterel.common.entity.PayType;
import com.evterel.common.entity.Pic;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.common.entity.RefundDetail;
import com.evterel.common.entity.RegionAreaItem;
import com.evterel.common.entity.RegionItem;
import com.evterel.common.entity.ScanPojo;
import com.evterel.common.entity.SeatBean;
import com.evterel.common.entity.SystemBean;
import com.evterel.common.entity.WeiYueJin;
import com.evterel.common.entity.mallUrl;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.Consumer;
import com.evterel.component.entity.MqttConfig;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.component.result.EmResult3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonService {
    /****************************************************************************************************
     * 添加乘客
     ***************************************************************************************************/
    @FormUrlEncoded
    @POST("api/v1/resources/passenger/rider")
    Observable<EmResult> addPassenger(@FieldMap Map<String, String> params);


    /****************************************************************************************************
     * 刷新token
     ***************************************************************************************************/
    @FormUrlEncoded
    @POST("api/v1/system/refresh_token")
    Observable<EmResult2<NewToken>> refreshToken(@Field("token") String token, @Field("companyId") long companyId);

    /****************************************************************************************************
     * 更新个人信息
     ***************************************************************************************************/
    @FormUrlEncoded
    @POST("api/v1/resources/passenger/app/passenger")
    Observable<EmResult2<Object>> updateInfo(@FieldMap Map<String, String> params);

    /****************************************************************************************************
     * 查询航线
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/carpool/passenger/line/queryByRsa")
    Observable<EmResult2<List<AirLine>>> getAirLines();

    /****************************************************************************************************
     * 获取区划列表
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/resources/city/rsa/commonly")
    Observable<EmResult2<ArrayList<RegionAreaItem>>> getCommonList(@Query("passengerId") long passengerId);

    /****************************************************************************************************
     * 获取精确区划名称
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/system/company/enclosure")
    Observable<EmResult2<CompanyInfo>> getCompanyInfo(@Query("adcode") String adcode,
                                                      @Query("citycode") String citycode,
                                                      @Query("lat") double latitude,
                                                      @Query("lng") double longitude);

    /**
     * Looks up a CompanyInfo from the appKey alone, whereas getCompanyInfo above resolves one from
     * adcode, citycode and coordinates. Both return EmResult2<CompanyInfo>, so the same handling
     * code can read either reply. Because appKey is a String, passing null drops the query
     * parameter entirely instead of sending an empty value. Like the other company lookups, it
     * carries the type:rsa header.
     */
    @Headers("type:rsa")
    @GET("api/v1/system/company/getDefaultCompany")
    Observable<EmResult2<CompanyInfo>> getDefaultCompany(@Query("appKey") String appKey);
    /****************************************************************************************************
     * 获取司机的位置
     ***************************************************************************************************/
    @GET("api/v1/message/location/driver")
    Observable<EmResult2<DriverLoc>> getDriverLoc(@Query("driverId") Long driverId,
                                                  @Query("orderType") String orderType,
                                                  @Query("companyId") Long companyId);

    /**
     * Overload of getDriverLoc on the same endpoint, api/v1/message/location/driver, that also
     * sends companyAreaRelation. It is a primitive here, so it is always sent.
     */
    @GET("api/v1/message/location/driver")
    Observable<EmResult2<DriverLoc>> getDriverLoc(@Query("driverId") Long driverId,
                                                  @Query("orderType") String orderType,
                                                  @Query("companyId") Long companyId,
                                                  @Query("companyAreaRelation") long companyAreaRelation
    );

    /****************************************************************************************************
     * 获取附近司机
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/message/location/rsa/ranges")
    Observable<EmResult2<List<NearDriver>>> getNearDriver(@Query("lat") Double latitude,
                                                          @Query("lng") Double longitude,
                                                          @Query("range") Double range,
                                                          @Query("serviceType") String serviceType,
                                                          @Query("count") long count,
                                                          @Query("appKey") String appKey,
                                                          @Query("companyId") long companyId,
                                                          @Query("companyAreaRelation") long companyAreaRelation);

    /****************************************************************************************************
     * 获取通知数量
     ***************************************************************************************************/
    @GET("api/v1/message/notice/passenger/notice/unread")
    Observable<NoticeNumberResult> unreadMsgNum();

    /**************************************************** 配置 ***************************************************/
    @GET("api/v1/system")
    Observable<EmResult2<SystemBean>> getSystemConfig();

    /**
     * Fetches a ShareUrl, a type that comes from a different package than the other entities here.
     * It takes no parameters and carries no type:rsa header, so the reply depends only on the
     * request as the client sends it. It sits on the same public/invite path family that
     * inviteSave posts to.
     */
    @GET("api/v1/resources/public/invite/get")
    Observable<EmResult2<ShareUrl>> getUrl();
    /**************************************************** 七牛云 ***************************************************/
    @GET("api/v1/system/qny_token")
    Observable<QiNiuToken> getToken();

    @Multipart
    @POST
    Observable<Pic> uploadPic(@Url String url, @Part("token") RequestBody token, @Part MultipartBody.Part file);

    /**下单-定制班车**/
    @FormUrlEncoded
    @POST("api/v1/bus/country/passenger/order/save")
    Observable<EmResult2<Long>> createDzBusOrder(@Field("startStationId") long startStationId,
                                                 @Field("endStationId") long endStationId,
                                                 @Field("scheduleId") long scheduleId,
                                                 @Field("channelAlias") String channelAlias,
                                                 @Field("lineId") long lineId,
                                                 @Field("ticketNumber") int ticketNumber,
                                                 @Field("passengerPhone") String passengerPhone,
                                                 @Field("orderRemark") String orderRemark,
                                                 @Field("orderType") String orderType,
                                                 @Field("passengerInfos") String passengerInfos,
                                                 @Field("sorts") String sorts
    );

    /**
     * Reads a bus order's cost detail by order id and decodes it straight into RefundDetail, not
     * an EmResult2 envelope. getPincheRefundDetail below maps a carpool endpoint onto the same
     * type, so any change to RefundDetail's fields must fit both services' replies. The id is a
     * primitive long, so an id of 0 is still sent rather than omitted.
     */
    @GET("api/v1/bus/country/passenger/order/queryBusCostDetail")
    Observable<RefundDetail> getBancheRefundDetail(@Query("orderId") long orderId);

    /**
     * Same shape as getBancheRefundDetail, but on the carpool service's queryOrderDetail path
     * rather than a cost-detail path. Only the order id is sent, and the reply decodes directly
     * into the shared RefundDetail type.
     */
    @GET("api/v1/carpool/passenger/order/queryOrderDetail")
    Observable<RefundDetail> getPincheRefundDetail(@Query("orderId") long orderId);

    /**
     * 车点一体化,获取站点间的线路
     *
     * @return
     */
    @Headers("type:rsa")
    @GET("api/v1/system/company/rsa/queryByAppKey")
    Observable<EmResult2<List<RegionItem>>> getRegionList();


    /****************************************************************************************************
     * 判断电话号码是否被注册过
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/resources/isLogin")
    Observable<EmResult2<Boolean>> getIsLogin(@Query("userType") int userType, @Query("phone") String phone);

    /****************************************************************************************************
     * 删除乘客
     ***************************************************************************************************/
    @DELETE("api/v1/resources/passenger/rider/{id}")
    Observable<EmResult> deletePassenger(@Path("id") long id);

    /****************************************************************************************************
     * 发送验证短信
     ***************************************************************************************************/
    @Headers("type:rsa")
    @FormUrlEncoded
    @POST("api/v1/system/captcha/send/sms")
    Observable<EmResult2<Object>> sendSms(@Field("code") String code,
                                          @Field("phone") String phone,
                                          @Field("random") String random,
                                          @Field("type") String type,
                                          @Field("userType") String userType);

    /****************************************************************************************************
     * 发送系统短信（不带图形验证码）
     ***************************************************************************************************/
    @Headers("type:rsa")
    @FormUrlEncoded
    @POST("api/v1/system/send/sms")
    Observable<EmResult2<Object>> sendSystemSms(@Field("phone") String phone,
                                                @Field("random") String random,
                                                @Field("type") String type,
                                                @Field("userType") String userType);

    /****************************************************************************************************
     * 登陆
     ***************************************************************************************************/
    @Headers("type:rsa")
    @FormUrlEncoded
    @POST("api/v1/resources/passenger/login/app")
    Observable<EmResult2<Consumer>> login(@Field("channel") String channel,
                                          @Field("phone") String phone,
                                          @Field("smsCode") String smsCode,
                                          @Field("randomStr") String randomStr,
                                          @Field("random") String random,
                                          @Field("mac") String mac,
                                          @Field("imei") String imei,
                                          @Field("imsi") String imsi,
                                          @Field("longitude") double longitude,
                                          @Field("latitude") double latitude,
                                          @Field("loginType") String loginType,
                                          @Field("city") String city);

    /**
     * Lists new coupons with no parameters and no type:rsa header. Its element type is
     * RecordResource, the same class inviteSave returns for a single record, so both replies must
     * decode into that one class.
     */
    @GET("api/v1/sales/coupon/new/coupons")
    Observable<EmResult2<List<RecordResource>>> getNewCoupons();

    /****************************************************************************************************
     * 下单-拼车
     ***************************************************************************************************/
    @FormUrlEncoded
    @POST("api/v1/carpool/passenger/order")
    Observable<EmResult2<Long>> createCarpoolOrder(@Field("timeSlotId") long timeSlotId,
                                                   @Field("startStationId") long startStationId,
                                                   @Field("endStationId") long endStationId,
                                                   @Field("ticketNumber") int ticketNumber,
                                                   @Field("passengerPhone") String passengerPhone,
                                                   @Field("companyId") long companyId,
                                                   @Field("orderAddress") String orderAddress,
                                                   @Field("orderRemark") String orderRemark,
                                                   @Field("channelAlias") String channelAlias,
                                                   @Field("passengerInfos") String passengerInfos,
                                                   @Field("sorts") String sorts
    );


    /**
     * 提交反馈
     *
     * @param orderId
     * @param remark
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/order/feedback")
    Observable<EmResult> submitData(@Field("orderId") long orderId,
                                    @Field("content") String remark);

    /**
     * 反馈的数量
     *
     * @param passengerId
     * @return
     */
    @GET("api/v1/order/feedback/countRead")
    Observable<EmResult2<Integer>> getFeedbackCount(@Query("passengerId") long passengerId);


    /****************************************************************************************************
     * 获取乘客信息
     ***************************************************************************************************/
    @GET("api/v1/resources/passenger/{passengerId}")
    Observable<EmResult2<PassengerInfoResult>> getPassengerInfo(@Path("passengerId") Long passengerId);

    /****************************************************************************************************
     * 获取司机信息
     ***************************************************************************************************/
    @GET("api/v1/resources/driver/{id}")
    Observable<EmResult2<DriverInfo>> getDriverInfo(@Path("id") Long driverId);

    /****************************************************************************************************
     * 获取车型计费信息
     ***************************************************************************************************/
    @Headers("type:rsa")
    @GET("api/v1/system/company/passenger/company_service/subscription")
    Observable<EmResult2<List<HomeInfo>>> getHomeInfo(@Query("companyId") Long companyId, @Query("appKey") String appKey);

    /****************************************************************************************************
     * 撤销订单
     ***************************************************************************************************/
    @FormUrlEncoded
    @POST("api/v1/order/cancel")
    Observable<EmResult2<Object>> cancelOrder(@Field("orderId") Long orderId,
                                              @Field("memo") String memo);

    /****************************************************************************************************
     * 获取未完成订单列表
     ***************************************************************************************************/
    @GET("api/v1/order/passenger/running/orders")
    Observable<EmResult2<List<QuanoraBaseOrder>>> getRunningOrders(@Query("serviceType") String serviceType);

    /**
     * 乘客抢单成功获取乘客信息/乘客上车扫码获取乘客信息
     *
     * @param orderId
     * @return
     */
    @GET("api/v1/order/passengerRider")
    Observable<EmResult2<PassengerRiderBean>> getPassengerRider(@Query("orderId") long orderId);

    /****************************************************************************************************
     * 是否开通违约金
     ***************************************************************************************************/
    @GET("api/v1/order/cancel/cancel/fee")
    Observable<EmResult2<WeiYueJin>> getWeiyuejin(@Query("orderId") Long orderId);

    /**
     * 获取乘客的违约金配置和优惠券
     * @param passengerId
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/sales/passenger/activity/efficient")
            Observable<EmResult2<List<CouonListinfo>>> getcouponList(@Field("passengerId") long passengerId, @Field("latitude") double latitude, @Field("longitude") double longitude,@Field("appKey") String appKey);

    /**
     * 更新优惠劵
     * @param orderId
     * @param couponId
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/sales/passenger/update/coupon")
    Observable<EmResult2<Object>> updatecoupon(@Field("orderId") long orderId, @Field("couponId") long couponId,@Field("appKey") String appKey);
    /**
     * 查看优惠劵
     * @param passengerId
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/sales/passenger/coupon/payPrice")
    Observable<EmResult2<List<CouonListinfo>>> paygetcouponList(@Field("passengerId") long passengerId, @Field("orderId") long orderId, @Field("money") BigDecimal money,@Field("lat") double latitude, @Field("lng") double longitude
    ,@Field("appKey") String appKey);

    /**
     * Unlike the other coupon calls, which type passengerId and couponId as long, this one takes
     * every field as a String. A null String drops that field from the form body, and validTime is
     * passed through unparsed, so its format is whatever the caller builds. Example:
     * useCoupon("12", null, t) posts passengerId=12 and validTime but no couponId field at all.
     */
    @FormUrlEncoded
    @POST("api/v1/sales/use/coupon")
    Observable<EmResult2<Object>> useCoupon(@Field("passengerId") String passengerId, @Field("couponId") String couponId, @Field("validTime") String validTime);

    /**
     * 司机扫码购票
     *
     * @param driverId
     * @return
     */
    @GET("api/v1/bus/country/passenger/order/buyTicketsByScanForSeat")
    Observable<ScanPojo> buyTicketByScan(@Query("driverId") long driverId);

    /**
     * Pages through a passenger's coupons using page and size. It names the coordinates lat and
     * lng, as paygetcouponList does, whereas getcouponList names them latitude and longitude. Keep
     * each endpoint's own field names when editing these. Every argument except appKey is
     * primitive and always sent. The results share the CouonListinfo element type with those two
     * calls.
     */
    @FormUrlEncoded
    @POST("api/v1/sales/use/coupon/passenger")
    Observable<EmResult2<List<CouonListinfo>>> personcouponList(@Field("passengerId") long passengerId,  @Field("lat") double latitude, @Field("lng") double longitude,@Field("appKey") String appKey, @Field("page") int page, @Field("size") int size);

    /**
     * 主页广告图
     */
    @GET("api/v1/sales/advertisement/app/list")
    @Headers("type:rsa")
    Observable<EmResult2<List<AdvInfo>>> getAdvInfo();

    /**
     * 删除订单
     * @param orderId
     * @return
     */
    @DELETE("api/v1/order/delete/{id}")
    Observable<EmResult> deleteOrder(@Path("id") long orderId);

    @GET("api/v1/system/config/modeType")
    @Headers("type:rsa")
    Observable<EmResult2<Integer>> getModeType();

    /**
     * 获取所有支付类型列表
     * @return
     */
    @GET("api/v1/system/config/payment")
    Observable<EmResult2<PayType>> getPayType();

    /****************************************************************************************************
     * 获取乘客
     ***************************************************************************************************/
    @GET("api/v1/resources/passenger/rider")
    Observable<EmResult2<List<PassengerBean>>> getPassengerList(@Query("passengerId") long passengerId);

    /**
     * Reads an Integer from the taxi_online passenger config switch endpoint, with the type:rsa
     * header and no parameters. The interface fixes no mapping from the returned number to a
     * setting, so callers decide how each value is read.
     */
    @GET("api/v1/taxi_online/config/passenger/rsa/switch")
    @Headers("type:rsa")
    Observable<EmResult2<Integer>> getSexInfo();

    /**
     * 查询订单支付结果
     *
     * @param orderId
     * @return
     */
    @GET("api/v1/system/pay/response/getEntityByField")
    Observable<CheckingResutl> checkingOrder(@Query("orderId") long orderId);

    /**
     * 应答插入经纬度信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/message/prospect/route")
    Observable<EmResult2<Object>> sendLatLon(@Field("orderId") Long orderId,
                                             @Field("passengerId") Long passengerId,
                                             @Field("status") int status,
                                             @Field("appKey") String appKey,
                                             @Field("latLonPoints") String latLonPoints
    );

    /**
     * 商家支付
     */
    @FormUrlEncoded
    @POST("api/v1/resources/passenger/payRestaurant")
    Observable<EmResult2<Object>> payRestaurant(@Field("passengerId") Long passengerId,
                                                @Field("restaurantId") String restaurantId,
                                                @Field("channel") String channel,
                                                @Field("fee") double fee);

    //乘客支付接口
    @FormUrlEncoded
    @POST("api/v1/system/pay")
    Observable<EmResult2<Object>> payOrder(@Field("payScene") int scene,
                                               @Field("channel") String channel,
                                               @Field("id") long id,
                                               @Field("source") String source
    );

    /**
     * 获取取消原因
     */
    @GET("api/v1/system/article/tag/byOrderId/{orderId}")
    Observable<EmResult2<List<CancelReason>>> cancelReason(@Path("orderId") long orderId,
                                                           @Query("scene") int scene);

    /**
     * 商城登陆url获取
     */
    @FormUrlEncoded
    @POST("api/v1/resources/distal/mall/login")
    Observable<EmResult3<mallUrl>> getConsumerUrl(@Field("identity") String identity,
                                                  @Field("userId") Long userId,
                                                  @Field("appKey") String appKey,
                                                  @Field("device_type") int device_type
    );

    /**
     * 商城获取优选订单，支付
     */
    @FormUrlEncoded
    @POST("api/v1/resources/mall/pay/youxuan")
    Observable<EmResult2<Object>> mallpayOrder(@Field("passengerId") String passengerId,
                                               @Field("orderNum") String orderNum,
                                               @Field("orderType") String orderType,
                                               @Field("fee") String fee,
                                               @Field("userType") String userType,
                                               @Field("channel") String channel,
                                               @Field("appKey") String appKey
    );


    /**
     * 身份证实名识别
     *
     * @param idCardImage
     * @return
     */
    @POST("api/v1/safe/real/name/image")
    @FormUrlEncoded
    Observable<IdCardResult> identifyIdCard(@Field("idCardImage") String idCardImage);

    /**
     * Fetches MqttConfig from the message service's passenger MQTT topic configuration, not from
     * api/v1/system as getSystemConfig does. Like that call, it takes no parameters, sends no
     * type:rsa header and returns an EmResult2 envelope.
     */
    @GET("api/v1/message/topic/passenger_mqtt_config")
    Observable<EmResult2<MqttConfig>> getConfig();

    /**
     * 实名认证
     *
     * @param verificationName
     * @param verificationId
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/safe/real/name")
    Observable<AuthResult> authentication(@Field("verificationName") String verificationName,
                                          @Field("verificationId") String verificationId);

    /**
     * 修改司机的指派时间
     */
    @FormUrlEncoded
    @PUT("api/v1/resources/driver/updateDriverCodeTime")
    Observable<EmResult> updateDriverCodeTime(@Field("driverId") long driverId);


    /**
     * Lists the seats for one bus schedule between two stations. It is keyed by the same
     * scheduleId, startStationId and endStationId fields that createDzBusOrder sends, so a caller
     * that reuses those ids queries the trip it is about to order. All three ids are primitive
     * longs and always appear in the query string.
     */
    @GET("api/v1/bus/country/passenger/schedule/querySeats")
    Observable<EmResult2<List<SeatBean>>> queryBusSeats(@Query("scheduleId") long scheduleId,
                                                        @Query("startStationId") long startStationId,
                                                        @Query("endStationId") long endStationId
    );

    /**
     * Mirrors queryBusSeats on the carpool service, with timeSlotId in place of scheduleId,
     * matching the field createCarpoolOrder sends. Both seat queries decode into lists of
     * SeatBean, so that class must fit both services' replies.
     */
    @GET("api/v1/carpool/passenger/schedule/querySeats")
    Observable<EmResult2<List<SeatBean>>> queryCarpoolSeats(@Query("timeSlotId") long timeSlotId,
                                                            @Query("startStationId") long startStationId,
                                                            @Query("endStationId") long endStationId
    );

    /**
     * 绑定邀请码
     * @param activityType
     * @param passengerPhone
     * @param passengerId
     * @param passengerName
     * @return
     */
    @FormUrlEncoded
    @POST("api/v1/resources/public/invite/save")
    Observable<EmResult2<RecordResource>> inviteSave(@Field("activityType") int activityType,
                                                     @Field("passengerPhone") String passengerPhone,
                                                     @Field("passengerId") long passengerId,
                                                     @Field("passengerName") String passengerName);


    /**
     * Pages the passenger's coupons with a GET query and decodes them as CouonListBean. That is a
     * different element type from the CouonListinfo lists the POST coupon calls return.
     * serviceType and serviceTypeEnum are Strings, so either may be null and is then left out of
     * the URL; page and size are always sent. Example: (5, 1, 20, null, "X") requests
     * sales/coupon?passengerId=5&page=1&size=20&serviceTypeEnum=X.
     */
    @GET("api/v1/sales/coupon")
    Observable<EmResult2<List<CouonListBean>>> zhaunchecouponList(@Query("passengerId") long passengerId,
                                                                @Query("page") int page,
                                                                @Query("size") int size,
                                                                @Query("serviceType") String serviceType,
                                                                @Query("serviceTypeEnum") String serviceTypeEnum);
}
