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

/**
 * This ties the order screen to its presenter and data layer. Model calls return rx Observables,
 * which the presenter subscribes to before updating the View.
 */
public interface ZhuancheContract {
    interface View {
        void initToolbar();

        void jumpAgricultural(String url);

        void createOrderSuc(ZhuancheOrder order);

        void initView();

        void getGeoAddress(String country, String province, String cityName, String district);

        void addCenterMarker();

        void showZcBusType(List<ZcBusiness> businessList);

        void showPath(DriveRouteResult seachRoutePath);

        /**
         * One overload draws a search route result, and the other draws a navigation path together
         * with its int array.
         */
        void showPath(int[] ints, AMapNaviPath naviPath);

        void setLocPos(AMapLocation aMapLocation);

        void addStartAndEndZoomLoc(LatLng start, LatLng end);

        void showDriveMarker(double latitude, double longitude, float bearing);

        void showDriverLoc(long orderId, double latitude, double longitude, float direction, String driverPhone);

        /**
         * The id is boxed here, unlike the primitive ids used elsewhere in this contract.
         */
        void bookOrderCreatSuc(Long orderId);

        void actFinish();

        void payFail();

        void paySuc();

        void showPayDialog(boolean isCoupon, Context context);

        void payWithLakalaToken(String token, String bucket, double fee);

        void showLeft(int status, int finishStatus);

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

        RxManager getRxManager();
    }

    interface Presenter {
        void queryZcBusiness(long carTypeId, String longitudeG);

        void queryDriver(ZhuancheOrder zhuancheOrder);

        void queryCoupons();

        void queryOrder(long orderId);

        void getDriverLoc(long driverId, String driverPhone, long startCityId, long id, long orderId);

        void cancelOrder(ZhuancheOrder zhuancheOrder);

        void payOrder(long orderId, String payType, boolean createdSuc, double fee);

        void queryCompany(double fromEtpLon, double fromEtpLat, String cityName, String district);

        void routePlanByRouteSearch(Double fromLatitude, Double fromLongitude);

        void routePlanByRouteSearch(LatLng latLonPoint, LatLng fromLatLonPoint);

        /**
         * busTypeId, fromEtpLat and fromEtpLon are primitives here but boxed in Model.queryPrice.
         * The other boxed arguments can carry null through to the model.
         */
        void queryPrice(Long carTime, Long carTypeId, Double distance, Long startCityId, Long endCityId, long busTypeId, double fromEtpLat, double fromEtpLon);

        /**
         * Presenter.createOrder and Model.createOrder both take 15 positional arguments, and their
         * names differ. Arguments are matched by position, so reordering either list silently
         * shifts values.
         */
        void createOrder(long type, Double price, long carTypeId, long startLocCityId, long endLocCityId, double longitude, long endLocProvinceId, long startLocProvinceId, String startAddre, String fromStreet, String endAddre, boolean isReg, int payType, double mileage, int serviceType);

        void onDestory();

        void queryStatus();

        void getAddressByLatlng(LatLng latLng);

        void paygetcoupons(Context baseContext, long orderId, double fromEtpLon, double fromEtpLat, double fromFloat);

        /**
         * Polls the order repeatedly. cancelQueryInTime is its counterpart.
         */
        void queryOrderInTime(long orderId);

        void queryNearDriver(double lat, double lng);

        void cancelQueryInTime();

        /**
         * This takes a numeric passenger id, while Model.getRunningOrder takes a String, so the
         * presenter must convert it.
         */
        void getRunningOrder(long passengerId);
    }

    interface Model {
        Observable<ZhuancheOrder> getTaxiOrder(long orderId);

        Observable<BusinessResult> queryZcBusiness(long companyId, String serviceType);

        Observable<DriverInfo> queryDriver(long driverId);

        Observable<Object> cancelOrder(long orderId);

        Observable<Object> payOrder(long orderId, String id, String couponPayCode);

        Observable<DriverLoc> getDriverLoc(long driverId, String driverPhone, long companyId, long id2);

        Observable<CompanyInfo> queryCompany(double fromEtpLon, double fromEtpLat, String cityName, String district);

        Observable<BudgetBean> queryPrice(Long carTime, Long carTypeId, Double distance, Long startCityId, Long endCityId, Long busTypeId, Double lat, Double lon);

        Observable<Long> createOrder(long type, Double price, long carTypeId, long startLocCityId, long endLocCityId, double mileage, long endLocProvinceId, long startLocProvinceId, String alliance_mileage_start, String alliance_mileage_use_time, String alliance_mileage_end, boolean isReg, int payType, double mileage1, int serviceType);

        Observable<String> queryStatus();

        Observable<List<QuanoraBaseOrder>> getRunningOrder(String orderId);
    }
}
