/*
 * Declares the HTTP endpoints behind a passenger's personal area: trips and running orders,
 * account balance, top-up and money flow, promotion and commission, invoices, feedback, notices,
 * login state, face and real-name checks, and sensitive image and text checks. Retrofit generates
 * the implementation, and each method returns an RxJava Observable that sends its request only
 * when subscribed. Every call is independent: no state is shared and no call order is required.
 * Results come back either in a dedicated result class or wrapped as EmResult2 around a payload.
 */
package com.evterel.personal;

import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.entity.FaceAuthResult;
import com.evterel.personal.entity.FaceConfigResult;
import com.evterel.personal.entity.FeedBackItem;
import com.evterel.personal.entity.InvoiceListResult;
import com.evterel.personal.entity.InvoiceRecordResult;
import com.evterel.personal.entity.MoneyListResult;
import com.evterel.personal.entity.MyMoneyBeanResult;
import com.evterel.personal.entity.MyOrderResult;
import com.evterel.personal.entity.MyPopularizeFeeDetailBean;
import com.evterel.personal.entity.MyPopularizeListBean;
import com.evterel.personal.entity.MyPopularizeRecordBean;
import com.evterel.personal.entity.MyPopularizeSummaryBean;
import com.evterel.personal.entity.MyPopularizeUrlBean;
import com.evterel.personal.entity.NoticeListResult;
import com.evterel.personal.entity.PopularizeBean;
import com.evterel.personal.entity.PromoteDetail;
import com.evterel.personal.entity.QiNiuYunTokenResult;
import com.evterel.personal.entity.RechargeConfig;
import com.evterel.personal.entity.RechargeResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PersenalService {

    //获取所有的行程
    @GET("api/v1/order/appList")
    Observable<MyOrderResult> getOrders(@Query("page") Integer page, @Query("size") Integer size);

    //取消订单列表
    @GET("api/v1/order/cancel")
    Observable<MyOrderResult> getCancelOrders(@Query("page") Integer page, @Query("size") Integer size);

    //得到所有正在进行中的订单
    @GET("api/v1/order/passenger/running/allServiceOrders")
    Observable<EmResult2<List<QuanoraBaseOrder>>> getRunningOrders();

    /**
     * 重发发票
     */
    @GET("api/v1/finance/order/invoice/resentEmail")
    Observable<EmResult> getResendInvoice(@Query("id") long id, @Query("email") String email);

    /**
     * 获取推广的联系方式
     */
    @GET("api/v1/system/platform")
    Observable<EmResult2<PopularizeBean>> getContactWay();

    /**
     * 获取乘客账户信息
     */
    @GET("api/v1/finance/passenger/account/{passengerId}")
    Observable<MyMoneyBeanResult> finance(@Path("passengerId") Long passengerId);

    /**
     * 充值配置
     */
    @GET("api/v1/resources/passenger/recharge/configure")
    Observable<RechargeConfig> rechargeConfigure();

    /**
     * 金额明细
     */
    @GET("api/v1/finance/passenger/flowing")
    Observable<MoneyListResult> flowingList(@Query("passengerId") Long passengerId,
                                            @Query("page") Integer page,
                                            @Query("size") Integer size,
                                            @Query("amountType") String amountType);

    /**
     * The leading slash makes this path resolve from the host root rather than below any path
     * segment of the base URL, unlike the relative paths elsewhere here. A null id is rejected by
     * Retrofit with IllegalArgumentException when the request is built, because path values must
     * not be null.
     */
    @DELETE("/api/v1/resources/passenger/{id}")
    Observable<EmResult> unregisterAccount(@Path("id") Long id);

    /**
     * 我的推广录入列表，
     */
    @GET("api/v1/resources/promoter/passenger/list")
    Observable<MyPopularizeListBean> getPromoteAppList(@Query("phone") String phone, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * 根据推广人查询推广佣金明细
     */
    @GET("api/v1/order/order_fee/commissionDetailApp")
    Observable<EmResult2<List<MyPopularizeFeeDetailBean>>> getPromoteDetail(@Query("promoterPassengerId") long promoterId);

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("api/v1/resources/promote/settlement/passengerApply")
    Observable<EmResult> promoteSettlementApply(@Field("settlementTotal") String settlementTotal, @Field("promoterAppId") long id);

    /**
     * 申请推广
     */
    @FormUrlEncoded
    @POST("api/v1/resources/promote/apply")
    Observable<EmResult> promoteApply(@Field("realName") String realName, @Field("phone") String phone, @Field("type") int type);

    /**
     * 根据手机号码查询推广申请详情
     */
    @GET("api/v1/resources/promote/apply/details")
    Observable<EmResult2<PromoteDetail>> getPromoteApplyDetail(@Query("phone") String phone, @Query("type") int type);

    /**
     * 获取或生成二维码的地址
     */
    @GET("api/v1/resources/promoter")
    Observable<EmResult2<MyPopularizeUrlBean>> getPromoteUrl(@Query("phone") String phone);

    /**
     * 推广申请结算记录
     */
    @GET("api/v1/resources/promote/settlement/records")
    Observable<EmResult2<List<MyPopularizeRecordBean>>> getPromoteRecords(@Query("phone") String phone, @Query("type") int type);

    /**
     * 获取汇总
     */
    @GET("api/v1/resources/promoter/passenger/summary")
    Observable<EmResult2<MyPopularizeSummaryBean>> loadSummary(@Query("phone") String phone);

    /**
     * 获取七牛云token
     */
    @GET("api/v1/system/qny_token")
    Observable<QiNiuYunTokenResult> getQiNiuYunToken();

    /**
     * Page and size are primitive ints, so they are always sent and cannot be left out the way the
     * boxed Integer paging parameters elsewhere can. The list comes back wrapped in EmResult2.
     */
    @GET("api/v1/order/feedback/appList")
    Observable<EmResult2<List<FeedBackItem>>> getFeedbackList(@Query("passengerId") long passengerId, @Query("page") int page, @Query("size") int size);

    /**
     * Fetches one feedback entry by its id, using the same FeedBackItem type that the list call
     * returns.
     */
    @GET("api/v1/order/feedback/appDetail")
    Observable<EmResult2<FeedBackItem>> getFeedbackDetail(@Query("id") long id);

    /**
     * 退出登录
     */
    @GET("api/v1/resources/passenger/cancellation")
    Observable<EmResult> goLogOut();

    /**
     * Takes no parameters, so the server can only identify the passenger from whatever
     * client-level headers or cookies the HTTP client attaches.
     */
    @GET("api/v1/safe/face/config")
    Observable<FaceConfigResult> faceConfig();

    /**
     * 开票记录
     */
    @GET("api/v1/finance/order/invoice/passenger")
    Observable<InvoiceRecordResult> invoiceRecord(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * 开票列表 order/invoice_orders
     */
    @GET("api/v1/order/invoice_orders")
    Observable<InvoiceListResult> invoiceOrders(@Query("serviceType") String serviceType, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * Like faceConfig, this takes no arguments and returns the real-name or face status as a
     * FaceAuthResult.
     */
    @GET("api/v1/safe/real/name")
    Observable<FaceAuthResult> faceState();

    /**
     * 充值
     */
    @FormUrlEncoded
    @POST("api/v1/resources/passenger/recharge")
    Observable<RechargeResult> recharge(@Field("channel") String channel,
                                        @Field("fee") double rechargeFee,
                                        @Field("passengerId") long passengerId);

    /**
     * 开票
     */
    @FormUrlEncoded
    @POST("api/v1/finance/order/invoice")
    Observable<EmResult2<Object>> invoiceSave(@Field("invoiceRise") String invoiceRise,
                                              @Field("email") String email,
                                              @Field("invoiceType") int invoiceType,
                                              @Field("dutyParagraph") String dutyParagraph,
                                              @Field("orderIds") String orderIds,
                                              @Field("remark") String remark,
                                              @Field("passengerId") long passengerId,
                                              @Field("passengerRealName") String passengerRealName,
                                              @Field("passengerCardNo") String passengerCardNo,
                                              @Field("buyerPhone") String buyerPhone,
                                              @Field("buyerAddress") String buyerAddress,
                                              @Field("buyerBankAccount") String buyerBankAccount,
                                              @Field("buyerBankName") String buyerBankName);

    /**
     * 消息列表
     */
    @GET("api/v1/message/notice/passenger/notice")
    Observable<NoticeListResult> noticesList(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * Multipart upload to the same URL that checkphotoed posts form fields to. The unnamed
     * MultipartBody.Part carries its own form-data name and headers. The named String, long and
     * Integer parts go through the configured request-body converter, so how they are encoded
     * depends on that converter.
     */
    @Multipart
    @POST("api/v1/safe/sensitive/image")
    Observable<EmResult> checkphotossd(@Part("phone") String phone, @Part("id") long id, @Part("userType") Integer type, @Part("appKey") String appKey, @Part MultipartBody.Part cardImg);

    /**
     * Form-encoded variant on a separate endpoint, where the image is passed as a string in the
     * avatar field rather than as file bytes. The caller's cardImg argument is sent under the name
     * avatar.
     */
    @FormUrlEncoded
    @POST("api/v1/safe/sensitive/imageCheck")
    Observable<EmResult> checkphoto(@Field("phone") String phone, @Field("id") long id, @Field("userType") Integer type, @Field("appKey") String appKey, @Field("avatar") String cardImg);

    /**
     * Same URL as checkphotossd, but form-encoded with keys chosen entirely by the caller.
     * Retrofit throws IllegalArgumentException if any key or value in the map is null. For
     * example, {"phone": "…", "id": "5"} is sent as phone=…&id=5.
     */
    @FormUrlEncoded
    @POST("api/v1/safe/sensitive/image")
    Observable<EmResult> checkphotoed(@FieldMap Map<String, String> params);

    /**
     * Text counterpart of checkphotoed, with the same caller-built field map and the same
     * rejection of null keys or values.
     */
    @FormUrlEncoded
    @POST("api/v1/safe/sensitive/text")
    Observable<EmResult> checkname(@FieldMap Map<String, String> params);
}
