/*
 * initViews starts three lookups at once: the driver, the company's businesses, and a reverse
 * geocode of the last known location. Picking an end starts a drive-route search, whose result
 * starts the price query. confirm posts createOrder with the scanned driverId and opens
 * ZhuancheActivity with the new id. Callbacks fill business, start, end, budget, distance and
 * minutes, and confirm reads them. confirm refuses until budget exists, and budget can only be set
 * after business was found.
 */
package com.quanora.zhuanche.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.RouteSearch;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.Config;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.MapPositionModel;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.mvp.ZhuancheActivity;
import com.quanora.zhuanche.mvp.ZhuancheModel;

import java.util.Arrays;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Where a scanned driver code leads (ScanActivity, route /zhuanche/ScanCreationOrderActivity): the
 * driver of String extra "driverId" and his car, the passenger's location as the start, an end
 * picked on PlaceActivity and its estimate for the company's first immediate special-car business.
 * Confirming creates the order with that driver, and the order's own ZhuancheActivity takes over.
 * An unknown driver closes the screen with the server's message.
 */
@Route(path = "/zhuanche/ScanCreationOrderActivity")
public class ScanCreationOrderActivity extends RxBaseActivity {
    /**
     * Supplies the driver, business and price observables; run adds the threading and the
     * subscription.
     */
    private final ZhuancheModel model = new ZhuancheModel();
    /**
     * 0 when the extra is missing or not a number; the server then rejects the driver lookup.
     */
    private long driverId;
    /**
     * Coordinates are set at once from the last location; the address fields follow from the
     * geocode answer.
     */
    private final MapPositionModel start = new MapPositionModel();
    /**
     * Null until PlaceActivity returns a place; confirm refuses while it is null.
     */
    private MapPositionModel end;
    /**
     * The first matching business. It stays null until the business answer arrives, and while null
     * the route listener makes no estimate.
     */
    private ZcBusiness business;
    /**
     * Reset to null whenever a new end is picked, so an estimate for an earlier end cannot be
     * confirmed.
     */
    private BudgetBean budget;
    /**
     * Kilometres and minutes from the last route; they are sent with both the estimate and
     * createOrder.
     */
    private double distance;
    private int minutes;
    private TextView startView, endView, priceView;

    @Override
    public int getLayoutId() {
        return R.layout.zhuanche_activity_scan_creation_order;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.scan_order_toolbar);
        toolbar.setTitle("扫码下单").setLeftBack(v -> finish());
        startView = findViewById(R.id.scan_order_start);
        endView = findViewById(R.id.scan_order_end);
        priceView = findViewById(R.id.scan_order_price);
        try {
            // getStringExtra gives null when the extra is missing, and Long.parseLong(null) throws
            // NumberFormatException, so both cases land in the catch.
            driverId = Long.parseLong(getIntent().getStringExtra("driverId"));
        } catch (NumberFormatException e) {
            driverId = 0; // no such driver: the server says so
        }
        // Shown with loading. A failed lookup closes the screen through onError.
        run(model.queryDriver(driverId), true, new HaveErrSubscriberListener<DriverInfo>() {
            @Override
            public void onNext(DriverInfo d) {
                ((TextView) findViewById(R.id.scan_order_driver)).setText(d.name + "  ★" + d.star);
                ((TextView) findViewById(R.id.scan_order_car)).setText(d.vehicleNo + "  " + d.vehicleColor + " " + d.brand + d.model);
            }

            @Override
            public void onError(int code) {
                finish();
            }
        });
        run(model.queryZcBusiness(EmUtil.getNewCompanyId(), EmUtil.getAppKey()), false, (NoErrSubscriberListener<BusinessResult>) result -> {
            // A null list counts as empty. Only the first business with isTaxiNormal 0 and
            // childBusinessType other than 3 is kept. Example: [b1 with isTaxiNormal 1, b2 with
            // type 3, b3, b4] keeps b3.
            for (ZcBusiness b : result.data == null ? Arrays.<ZcBusiness>asList() : result.data) {
                if (business == null && b.isTaxiNormal == 0 && b.childBusinessType != 3) {
                    business = b;
                }
            }
        });

        // The start is the last known location. Its coordinates are ready for the route search
        // even if the geocode never answers.
        EmLoc loc = EmUtil.getLastLoc();
        start.setLatitude(loc.latitude);
        start.setLongitude(loc.longitude);
        start.setCity(loc.city);
        // sort 0 and type 1 mark the start; the end uses sort 1 and type 3. Both go into the JSON
        // address list, start first.
        start.setSort(0);
        start.setType(1);
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener((result, code) -> {
            if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
                RegeocodeAddress a = result.getRegeocodeAddress();
                // The start's name is the first nearby POI's title, or the formatted address when
                // there is none; the detail is always the formatted address.
                String name = a.getPois() == null || a.getPois().isEmpty() ? a.getFormatAddress() : a.getPois().get(0).getTitle();
                start.setAddress(name);
                start.setDetailAddress(a.getFormatAddress());
                startView.setText(name);
            }
        });
        // Asynchronous, so the name may appear after an end was picked; it changes only the
        // address text, never the coordinates.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(loc.latitude, loc.longitude)));

        // Request code 1 is the one onActivityResult accepts.
        endView.setOnClickListener(v -> startActivityForResult(new Intent(this, PlaceActivity.class)
                .putExtra("hint", "请选择终点").putExtra("type", 2), 1));
        findViewById(R.id.scan_order_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled picks leave the current end and estimate as they are.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        PoiItem poiItem = data.getParcelableExtra("poiItem");
        end = new MapPositionModel();
        end.setLatitude(poiItem.getLatLonPoint().getLatitude());
        end.setLongitude(poiItem.getLatLonPoint().getLongitude());
        end.setAddress(poiItem.getTitle());
        end.setDetailAddress(poiItem.getSnippet());
        end.setCity(poiItem.getCityName());
        end.setSort(1);
        end.setType(3);
        endView.setText(poiItem.getTitle());
        // Clearing the budget and price first means a failed route or estimate leaves nothing to
        // confirm for the new end.
        budget = null;
        priceView.setText("");
        // The estimate as the place panel gets it: the drive route's km and minutes (at least 1).
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener((result, code) -> {
            // If business has not arrived yet, no estimate is made, and confirm keeps refusing
            // until another end is picked.
            if (code != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null
                    || result.getPaths().isEmpty() || business == null) {
                return;
            }
            // Metres to kilometres rounded to two decimals, at least 0.01. Example: 12345 m gives
            // 1234.5, rounded to 1235, which is 12.35 km; 0 m gives 0.01.
            distance = Math.max(0.01, Math.round(result.getPaths().get(0).getDistance() / 10.0) / 100.0);
            // Seconds to whole minutes, at least 1. Example: 59 s gives 1 and 1500 s gives 25.
            minutes = (int) Math.max(1, result.getPaths().get(0).getDuration() / 60);
            // Uses the first vehicle model of the chosen business, and couponId 0.
            run(model.queryPrice(business.businessId, business.companyId, distance,
                    business.businessVehicleModelVos.get(0).modelId, (long) minutes, 0L, start.getLatitude(),
                    start.getLongitude()), false, (NoErrSubscriberListener<BudgetBean>) b -> {
                budget = b;
                priceView.setText(String.format(Locale.CHINA, "预计%.2f元", b.budgetFee));
            });
        });
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(start.getLatitude(), start.getLongitude()), poiItem.getLatLonPoint())));
    }

    private void confirm() {
        // The checks run in order: login, then end, then budget. The first that fails sends the
        // user to login or shows a toast, and returns.
        if (!EmUtil.getIsLogin()) {
            JumpUtil.jumpToLogin(this);
            return;
        }
        if (end == null) {
            ToastUtil.showMessage(this, "请选择终点");
            return;
        }
        if (budget == null) {
            ToastUtil.showMessage(this, "价格预估失败，无法进行下一步");
            return;
        }
        // bookTime is now in seconds. The fee, coupon and prepayment come from the estimate, the
        // name and phone from preferences (blank if absent), and the model is the first one.
        // business is non-null here, because budget is only ever set inside the listener that
        // required it.
        Observable<Long> create = ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .createOrder(System.currentTimeMillis() / 1000, budget.budgetFee, business.businessId,
                        business.companyId, budget.couponId, budget.couponFee,
                        business.businessVehicleModelVos.get(0).modelId, EmUtil.getPasId(),
                        XApp.getMyPreferences().getString("passenger_name", ""),
                        new Gson().toJson(Arrays.asList(start, end)),
                        XApp.getMyPreferences().getString("passenger_phone", ""), budget.prepayment, minutes,
                        distance, business.isTaxiNormal, driverId)
                .map(new HttpResultFunc2<>());
        // With loading shown. The next screen gets a ZhuancheOrder holding only the new orderId,
        // as JSON. This screen then finishes, so going back skips it.
        run(create, true, (NoErrSubscriberListener<Long>) orderId -> {
            ZhuancheOrder order = new ZhuancheOrder();
            order.orderId = orderId;
            startActivity(new Intent(this, ZhuancheActivity.class).putExtra("zhuancheOrder", new Gson().toJson(order)));
            finish();
        });
    }

    /** On io, answered on the main thread; MySubscriber toasts a failure when it shows loading. */
    private <T> void run(Observable<T> observable, boolean loading, NoErrSubscriberListener<T> listener) {
        // Every request of this screen passes through here, so each subscription is held by
        // mRxManager.
        mRxManager.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, loading, false, listener)));
    }
}
