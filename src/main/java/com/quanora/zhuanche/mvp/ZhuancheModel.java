/*
 * Each method builds its service API through ApiManager at call time and returns the Observable
 * for the presenter to subscribe to and schedule. The package-private methods outside the contract
 * read the app key, company id and passenger id from EmUtil themselves, whereas contract methods
 * get such values from the caller.
 */
package com.quanora.zhuanche.mvp;

import com.evterel.common.CommonService;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.common.entity.NearDriver;
import com.evterel.component.Config;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import java.math.BigDecimal;
import java.util.List;

import rx.Observable;

/**
 * The special-car data layer: ZhuancheService and the shared CommonService calls, each unwrapped
 * to its data (a non-1 code raises ApiException), except queryZcBusiness, which gives the answer.
 */
public class ZhuancheModel implements ZhuancheContract.Model {
    /**
     * The service type sent for nearby drivers and running orders; the presenter also compares
     * each running order's serviceType against it.
     */
    static final String SERVICE_TYPE = "special";

    /**
     * A new API object is asked for on every call; any reuse is up to ApiManager.
     */
    private ZhuancheService zc() {
        return ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class);
    }

    private CommonService common() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
    }

    @Override
    public Observable<ZhuancheOrder> getTaxiOrder(long orderId) {
        return zc().getTaxiOrder(orderId).map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<BusinessResult> queryZcBusiness(long companyId, String appKey) {
        return zc().queryZcBusiness(companyId, appKey);
    }

    @Override
    public Observable<DriverInfo> queryDriver(long driverId) {
        return common().getDriverInfo(driverId).map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<Object> cancelOrder(long orderId) {
        return common().cancelOrder(orderId, null).map(new HttpResultFunc2<>());
    }

    /** Pays the order by channel: the prepayment while it runs, the bill once it is finished. */
    @Override
    public Observable<Object> payOrder(long orderId, String channel, String source) {
        // The first argument is always 0 and source is passed through unchanged; the presenter
        // sends an empty source.
        return common().payOrder(0, channel, orderId, source).map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId, long relation) {
        return common().getDriverLoc(driverId, orderType, companyId, relation).map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<CompanyInfo> queryCompany(double lon, double lat, String cityCode, String adCode) {
        // The argument order changes here: the contract takes (lon, lat, cityCode, adCode), while
        // the service takes (adCode, cityCode, lat, lon). Changing either side alone would send
        // the values swapped.
        return common().getCompanyInfo(adCode, cityCode, lat, lon).map(new HttpResultFunc2<>());
    }

    /** Arguments: businessId, companyId, distance (km), modelId, time (min), couponId, lat, lng. */
    @Override
    public Observable<BudgetBean> queryPrice(Long businessId, Long companyId, Double distance, Long modelId,
                                             Long minutes, Long couponId, Double lat, Double lng) {
        // The boxed parameters let a caller pass null straight through to the service.
        return zc().queryPrice(businessId, companyId, distance, modelId, minutes, couponId, lat, lng)
                .map(new HttpResultFunc2<>());
    }

    /** Arguments by position as ZhuancheService.createOrder names them; gives the new order's id. */
    @Override
    public Observable<Long> createOrder(long bookTime, Double budgetFee, long businessId, long companyId,
                                        long couponId, double couponFee, long modelId, long passengerId,
                                        String passengerName, String address, String passengerPhone,
                                        boolean prepayment, int time, double distance, int isTaxiNormal) {
        // The trailing null fills the service's last parameter, which the contract does not
        // expose. The result is the new order id, which the presenter passes to getTaxiOrder.
        return zc().createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee, modelId,
                passengerId, passengerName, address, passengerPhone, prepayment, time, distance, isTaxiNormal, null)
                .map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<String> queryStatus() {
        return zc().queryStatus().map(new HttpResultFunc2<>());
    }

    @Override
    public Observable<List<QuanoraBaseOrder>> getRunningOrder(String serviceType) {
        return common().getRunningOrders(serviceType).map(new HttpResultFunc2<>());
    }

    Observable<ZhuancheConfig> zcConfig(long companyId) {
        return zc().zcConfig(companyId).map(new HttpResultFunc2<>());
    }

    Observable<Object> assignAgain(long orderId) {
        return zc().assignAgain(orderId).map(new HttpResultFunc2<>());
    }

    /** Drivers free within 5 km. */
    Observable<List<NearDriver>> queryNearDriver(double lat, double lng) {
        // The search uses a radius of 5.0, the special service type, and the literals 10 and 0 as
        // they stand; the app key and company id come from EmUtil.
        return common().getNearDriver(lat, lng, 5.0, SERVICE_TYPE, 10, EmUtil.getAppKey(),
                EmUtil.getNewCompanyId(), 0).map(new HttpResultFunc2<>());
    }

    Observable<List<CouonListinfo>> payCoupons(long orderId, double money, double lat, double lng) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 12.3 is sent as 12.3 and
        // not as its binary expansion. The presenter's queryCoupons passes orderId 0 and money -1
        // and uses only the list's size.
        return common().paygetcouponList(EmUtil.getPasId(), orderId, BigDecimal.valueOf(money), lat, lng,
                EmUtil.getAppKey()).map(new HttpResultFunc2<>());
    }

    Observable<Object> sendLatLon(long orderId, int status, String points) {
        // The passenger id and app key come from EmUtil; points is a JSON array the caller builds.
        return common().sendLatLon(orderId, EmUtil.getPasId(), status, EmUtil.getAppKey(), points)
                .map(new HttpResultFunc2<>());
    }
}
