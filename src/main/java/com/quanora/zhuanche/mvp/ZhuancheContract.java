/*
 * Declares the model-view-presenter contract for the order screen: View lists what a presenter can
 * ask the screen to show, Presenter lists the screen's actions, and Model lists data calls that
 * each return an rx Observable. Presenter methods take screen-level values and Model methods take
 * request-level ones; for example, Presenter.queryDriver takes a whole order while
 * Model.queryDriver takes only a driver id.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.common.entity.NearDriver;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.rxmvp.RxManager;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import java.util.List;

import rx.Observable;

public interface ZhuancheContract {
    /**
     * Screen callbacks; results from Model observables reach the screen through these.
     */
    interface View {
        void initToolbar();

        void jumpAgricultural(String dataJson);

        void createOrderSuc(ZhuancheOrder order);

        void initView();

        void getGeoAddress(String address, String detailAddr, String city, String adCode);

        void addCenterMarker();

        void showZcBusType(List<ZcBusiness> businessList);

        void showPath(DriveRouteResult driveRouteResult);

        /**
         * One overload draws a route-search result; this one draws a navigation path together with
         * its int route ids.
         */
        void showPath(int[] ids, AMapNaviPath path);

        void setLocPos(AMapLocation aMapLocation);

        void addStartAndEndZoomLoc(LatLng start, LatLng end);

        void showDriveMarker(double latitude, double longitude, float bearing);

        void showDriverLoc(long orderId, double latitude, double longitude, float bearing, String serviceType);

        /**
         * Takes a boxed Long, matching the Observable<Long> from Model.createOrder.
         */
        void bookOrderCreatSuc(Long orderId);

        void actFinish();

        void payFail();

        void paySuc();

        void showPayDialog(boolean useBudgetFee, Context context);

        void payWithLakalaToken(String channel, String token, double fee);

        void showLeft(int disMeter, int timeSec);

        void showCouponSize(int size);

        void initMap();

        void initFragment();

        void showPrePay(ZhuancheOrder order);

        void showStatus(String status);

        void showZcConfig(ZhuancheConfig config);

        void showOrder(ZhuancheOrder zhuancheOrder);

        void toCancelOrder();

        void onCancelOrderSuc();

        void waitScuccsed();

        void showNearDriver(List<NearDriver> data);

        void showBudgetFee(BudgetBean bean);

        void finishOrRestore();

        void orderNotExist();

        /**
         * Exposes the screen's RxManager through the View contract itself.
         */
        RxManager getRxManager();
    }

    /**
     * Actions the screen triggers; several translate into one Model call with reshaped arguments.
     */
    interface Presenter {
        void queryZcBusiness(long companyId, String appKey);

        void queryDriver(ZhuancheOrder zhuancheOrder);

        void queryCoupons();

        void queryOrder(long orderId);

        /**
         * Takes orderId and serviceType, while Model.getDriverLoc drops orderId and calls the type
         * orderType.
         */
        void getDriverLoc(long driverId, String serviceType, long companyId, long relation, long orderId);

        void cancelOrder(ZhuancheOrder zhuancheOrder);

        /**
         * Takes useBudgetFee and fee, while Model.payOrder takes a source string instead.
         */
        void payOrder(long orderId, String channel, boolean useBudgetFee, double fee);

        /**
         * Longitude comes before latitude here and in Model.queryCompany, unlike queryNearDriver
         * and queryPrice, so swapped arguments would still compile.
         */
        void queryCompany(double lon, double lat, String cityCode, String adCode);

        /**
         * One overload takes a single point as boxed lat and lng; the other takes both ends as
         * LatLng.
         */
        void routePlanByRouteSearch(Double lat, Double lng);

        void routePlanByRouteSearch(LatLng from, LatLng to);

        /**
         * couponId, lat and lng are primitives here but boxed in Model.queryPrice.
         * The other boxed arguments can carry null through to the model.
         */
        void queryPrice(Long businessId, Long companyId, Double distance, Long modelId, Long minutes, long couponId, double lat, double lng);

        /**
         * Presenter.createOrder and Model.createOrder both take the same 15 positional arguments.
         * Arguments are matched by position, so reordering either list silently shifts values.
         */
        void createOrder(long bookTime, Double budgetFee, long businessId, long companyId, long couponId, double couponFee, long modelId, long passengerId, String passengerName, String address, String passengerPhone, boolean prepayment, int time, double distance, int isTaxiNormal);

        void onDestory();

        void queryStatus();

        void getAddressByLatlng(LatLng latLng);

        void paygetcoupons(Context context, long orderId, double money, double lat, double lng);

        /**
         * Pairs with cancelQueryInTime, which stops the repeated query this starts.
         */
        void queryOrderInTime(long orderId);

        void queryNearDriver(double lat, double lng);

        void cancelQueryInTime();

        /**
         * orderId is the order the screen was opened with; Model.getRunningOrder takes the service
         * type instead.
         */
        void getRunningOrder(long orderId);
    }

    /**
     * Data calls; each returns an Observable, so nothing runs until it is subscribed.
     */
    interface Model {
        Observable<ZhuancheOrder> getTaxiOrder(long orderId);

        Observable<BusinessResult> queryZcBusiness(long companyId, String appKey);

        Observable<DriverInfo> queryDriver(long driverId);

        /**
         * Result type Object: callers learn only success or failure, not a typed payload.
         */
        Observable<Object> cancelOrder(long orderId);

        Observable<Object> payOrder(long orderId, String channel, String source);

        Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId, long relation);

        Observable<CompanyInfo> queryCompany(double lon, double lat, String cityCode, String adCode);

        Observable<BudgetBean> queryPrice(Long businessId, Long companyId, Double distance, Long modelId, Long minutes, Long couponId, Double lat, Double lng);

        /**
         * Emits the new order's id as Long; the argument order matches Presenter.createOrder.
         */
        Observable<Long> createOrder(long bookTime, Double budgetFee, long businessId, long companyId, long couponId, double couponFee, long modelId, long passengerId, String passengerName, String address, String passengerPhone, boolean prepayment, int time, double distance, int isTaxiNormal);

        /**
         * Takes no arguments, so the status query depends on no order id.
         */
        Observable<String> queryStatus();

        /**
         * Filters by service type and returns base orders, not ZhuancheOrder.
         */
        Observable<List<QuanoraBaseOrder>> getRunningOrder(String serviceType);
    }
}
