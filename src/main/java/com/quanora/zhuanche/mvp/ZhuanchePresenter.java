/*
 * Model Observables are subscribed on io and observed on main, and their answers are routed into
 * View callbacks. run registers each Subscription with the View's RxManager, while the order poll
 * keeps its own in pollSub so cancelQueryInTime can stop it alone. Map searches are created lazily
 * and reused. Their listeners and the poll callbacks check destroyed, so nothing reaches the View
 * after onDestory. Order creation and resuming both lead to queryOrderInTime, whose pollOrderId
 * lets stale answers be ignored.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.RouteSearch;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.common.entity.NearDriver;
import com.evterel.common.entity.couponratio;
import com.evterel.common.entity.coupondirect;
import com.evterel.common.entity.enoughcoupon;
import com.evterel.common.entity.latLonPoints;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.BusinessResult;
import com.quanora.zhuanche.entity.ZhuancheConfig;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The special-car presenter: runs the model's requests and the map searches (route, reverse
 * geocode) and hands their results to the View. The order poll (queryOrderInTime) fetches the
 * order at once and then every POLL_MS on the main looper until it is paid, evaluated or
 * cancelled; a new call replaces the running poll.
 */
public class ZhuanchePresenter implements ZhuancheContract.Presenter {
    /**
     * The 5 s wait starts after an answer arrives, so slow replies stretch each cycle.
     */
    static final long POLL_MS = 5000;

    private final Context context;
    private final ZhuancheContract.View view;
    private final ZhuancheModel model = new ZhuancheModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in cancelQueryInTime finds any pending poll.
     */
    private final Runnable poll = this::pollOrder;
    /**
     * The id of the order being polled; 0 means no poll, which getRunningOrder checks before
     * resuming.
     */
    private long pollOrderId;
    private Subscription pollSub;
    private RouteSearch routeSearch;
    private GeocodeSearch geocodeSearch;
    /**
     * Set by onDestory; the map listeners and the poll are not tied to the View's RxManager, so
     * their callbacks test this flag instead.
     */
    private boolean destroyed;

    public ZhuanchePresenter(Context context, ZhuancheContract.View view) {
        this.context = context;
        this.view = view;
    }

    /** Subscribes on io, hears the answer on the main thread, and ends with the View. */
    private <T> void run(Observable<T> observable, boolean loading, NoErrSubscriberListener<T> listener) {
        // Callers get no handle back, so a single run request can only end together with all of
        // the View's subscriptions.
        view.getRxManager().add(subscribe(observable, loading, listener));
    }

    /**
     * Returns the handle instead of registering it; the poll uses this so it can be cancelled on
     * its own.
     */
    private <T> Subscription subscribe(Observable<T> observable, boolean loading, NoErrSubscriberListener<T> listener) {
        // In this class, loading is true for requests the passenger waits on (order, cancel, pay,
        // create, coupons, re-dispatch) and false for background refreshes.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, loading, false, listener));
    }

    @Override
    public void queryZcBusiness(long companyId, String appKey) {
        run(model.queryZcBusiness(companyId, appKey), false, (NoErrSubscriberListener<BusinessResult>) result -> {
            // This is the one model answer not unwrapped by HttpResultFunc2, so the code is
            // checked here; only code 1 with a list reaches the tabs.
            if (result != null && result.getCode() == 1 && result.data != null) {
                view.showZcBusType(result.data);
            }
        });
    }

    @Override
    public void queryDriver(ZhuancheOrder zhuancheOrder) {
        run(model.queryDriver(zhuancheOrder.driverId), false, (NoErrSubscriberListener<DriverInfo>) info -> {
        });
    }

    @Override
    public void queryCoupons() {
        EmLoc loc = EmUtil.getLastLoc();
        // Only the count is used, and a null list counts as 0.
        run(model.payCoupons(0, -1, loc.latitude, loc.longitude), false,
                (NoErrSubscriberListener<List<CouonListinfo>>) list -> view.showCouponSize(list == null ? 0 : list.size()));
    }

    @Override
    public void queryOrder(long orderId) {
        run(model.getTaxiOrder(orderId), true, (NoErrSubscriberListener<ZhuancheOrder>) view::showOrder);
    }

    @Override
    public void getDriverLoc(long driverId, String serviceType, long companyId, long relation, long orderId) {
        run(model.getDriverLoc(driverId, serviceType, companyId, relation), false,
                (NoErrSubscriberListener<DriverLoc>) loc -> {
                    if (loc != null) {
                        view.showDriverLoc(orderId, loc.latitude, loc.longitude, loc.bearing, serviceType);
                    }
                });
    }

    @Override
    public void cancelOrder(ZhuancheOrder zhuancheOrder) {
        run(model.cancelOrder(zhuancheOrder.orderId), true, (NoErrSubscriberListener<Object>) o -> view.onCancelOrderSuc());
    }

    /**
     * Pays by channel: the balance pays at once (paySuc); the bank app gets the payment token
     * (jumpAgricultural); WeChat and Alipay get (channel, token, fee) through payWithLakalaToken.
     * A refused payment (e.g. balance too low, toasted) gives payFail.
     */
    @Override
    public void payOrder(long orderId, String channel, boolean useBudgetFee, double fee) {
        run(model.payOrder(orderId, channel, ""), true, new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object answer) {
                String token = "";
                try {
                    // The answer is an untyped object, so it is turned into JSON with Gson to read
                    // token; a missing key gives an empty string.
                    token = new JSONObject(new Gson().toJson(answer)).optString("token");
                } catch (Exception ignored) {
                    // no token: only the balance answers without one
                }
                // Comparing with the literal first means a null channel falls to the last branch
                // instead of throwing. Every channel other than these two, known or not, takes the
                // Lakala path with the caller's fee.
                if ("PAY_PASSENGER_BALANCE".equals(channel)) {
                    view.paySuc();
                } else if ("CHANNEL_APP_AGRICULTURAL".equals(channel)) {
                    view.jumpAgricultural(token);
                } else {
                    view.payWithLakalaToken(channel, token, fee);
                }
            }

            @Override
            public void onError(int code) {
                // Every error code, not only a low balance, ends in payFail.
                view.payFail();
            }
        });
    }

    @Override
    public void queryCompany(double lon, double lat, String cityCode, String adCode) {
        run(model.queryCompany(lon, lat, cityCode, adCode), false, (NoErrSubscriberListener<CompanyInfo>) c -> {
        });
    }

    /** A route from the last location to (lat, lng). */
    @Override
    public void routePlanByRouteSearch(Double lat, Double lng) {
        EmLoc loc = EmUtil.getLastLoc();
        // Delegates to the two-point form, starting from the last known location.
        routePlanByRouteSearch(new LatLng(loc.latitude, loc.longitude), new LatLng(lat, lng));
    }

    /** A drive route between the points; View.showPath hears it. */
    @Override
    public void routePlanByRouteSearch(LatLng from, LatLng to) {
        // One RouteSearch with one listener is kept, and each call only sends a new query;
        // overlapping queries each reach showPath when they answer.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener((result, code) -> {
                // Failed or empty searches are dropped without telling the View.
                if (!destroyed && code == AMapException.CODE_AMAP_SUCCESS && result != null
                        && result.getPaths() != null && !result.getPaths().isEmpty()) {
                    view.showPath(result);
                }
            });
        }
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(from.latitude, from.longitude), new LatLonPoint(to.latitude, to.longitude))));
    }

    /** Arguments: businessId, companyId, distance (km), modelId, time (min), couponId, lat, lng. */
    @Override
    public void queryPrice(Long businessId, Long companyId, Double distance, Long modelId, Long minutes,
                           long couponId, double lat, double lng) {
        run(model.queryPrice(businessId, companyId, distance, modelId, minutes, couponId, lat, lng), false,
                (NoErrSubscriberListener<BudgetBean>) view::showBudgetFee);
    }

    /**
     * Creates the order (arguments by position as ZhuancheModel.createOrder), then reads it back:
     * a booked order goes to bookOrderCreatSuc, an immediate one to createOrderSuc and the poll.
     */
    @Override
    public void createOrder(long bookTime, Double budgetFee, long businessId, long companyId, long couponId,
                            double couponFee, long modelId, long passengerId, String passengerName,
                            String address, String passengerPhone, boolean prepayment, int time,
                            double distance, int isTaxiNormal) {
        // flatMap turns the new order id into the full order, so one subscription with one loading
        // state covers both creating and reading back. An error in either step skips both View
        // calls.
        run(model.createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee, modelId,
                passengerId, passengerName, address, passengerPhone, prepayment, time, distance, isTaxiNormal)
                .flatMap(model::getTaxiOrder), true, (NoErrSubscriberListener<ZhuancheOrder>) order -> {
            if (order.isBookOrder == 1) {
                view.bookOrderCreatSuc(order.orderId);
            } else {
                view.createOrderSuc(order);
                // Only immediate orders start the poll here; booked orders are handed on by id
                // alone.
                queryOrderInTime(order.orderId);
            }
        });
    }

    @Override
    public void onDestory() {
        // Set before the poll is cancelled, so callbacks already in flight see it and stop.
        destroyed = true;
        cancelQueryInTime();
    }

    @Override
    public void queryStatus() {
        run(model.queryStatus(), false, (NoErrSubscriberListener<String>) view::showStatus);
    }

    /** The address of a point: View.getGeoAddress(place name, full address, city, ad code). */
    @Override
    public void getAddressByLatlng(LatLng latLng) {
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener((result, code) -> {
                // Stops after destroy, on a failed search, or on a null result.
                if (destroyed || code != AMapException.CODE_AMAP_SUCCESS || result == null) {
                    return;
                }
                RegeocodeAddress a = result.getRegeocodeAddress();
                List<PoiItem> pois = a.getPois();
                // The first nearby POI's title is the short name; with no POI, the formatted
                // address serves as both the name and the full address.
                String name = pois == null || pois.isEmpty() ? a.getFormatAddress() : pois.get(0).getTitle();
                view.getGeoAddress(name, a.getFormatAddress(), a.getCity(), a.getAdCode());
            });
        }
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude)));
    }

    /**
     * The coupons usable on a finished trip, handed to the finish panel's picker as JSON string
     * arrays: 0 price, 1 unit, 2 description, 3 type label, 4 end time, 5 the coupon's id.
     */
    @Override
    public void paygetcoupons(Context ctx, long orderId, double money, double lat, double lng) {
        run(model.payCoupons(orderId, money, lat, lng), true, (NoErrSubscriberListener<List<CouonListinfo>>) list -> {
            // Only a ZhuancheFragment View currently showing its FinishFragment takes the coupons;
            // otherwise the answer is dropped.
            if (!(view instanceof ZhuancheFragment)
                    || !(((ZhuancheFragment) view).getCurrentFragment() instanceof FinishFragment)) {
                return;
            }
            FinishFragment finish = (FinishFragment) ((ZhuancheFragment) view).getCurrentFragment();
            ArrayList<String> rows = new ArrayList<>();
            // A null list gives an empty picker instead of an error.
            for (CouonListinfo c : list == null ? Collections.<CouonListinfo>emptyList() : list) {
                rows.add(new Gson().toJson(couponRow(c)));
            }
            // reslisted is cleared before the new rows are handed over, then the picker opens for
            // this order.
            finish.reslisted.clear();
            finish.setlisted(rows);
            finish.showCouponDialog(ctx, orderId);
        });
    }

    private static List<String> couponRow(CouonListinfo c) {
        Gson gson = new Gson();
        String price, unit = "元", desc, type;
        // A null type counts as 0, so, like every value other than 2 and 3, it is read as a direct
        // reduction.
        int couponType = c.couponType == null ? 0 : c.couponType;
        if (couponType == 2) {
            couponratio r = gson.fromJson(c.couponText, couponratio.class);
            // The stored ratio is divided by 10 for display, with the unit switched to 折.
            price = String.valueOf(r.getratio() / 10);
            unit = "折";
            desc = "满" + r.getthreshold() + "元可用，最高减" + r.getlimit() + "元";
            type = "折扣券";
        } else if (couponType == 3) {
            List<enoughcoupon> tiers = gson.fromJson(c.couponText, new TypeToken<List<enoughcoupon>>() {
            }.getType());
            // best starts at 0 and keeps the largest reduction among the tiers, e.g. tiers
            // reducing 5 and 12 show 12. An empty list leaves "0.0".
            double best = 0;
            StringBuilder sb = new StringBuilder();
            for (enoughcoupon t : tiers) {
                // Each tier adds 满X减Y followed by a comma, so the last comma stays just before
                // (不叠加).
                sb.append("满").append(t.getEnoughPrice()).append("减").append(t.getprice()).append(",");
                best = Math.max(best, t.getprice());
            }
            price = String.valueOf(best);
            desc = sb + "(不叠加)";
            type = "满减券";
        } else {
            price = String.valueOf(gson.fromJson(c.couponText, coupondirect.class).getprice());
            desc = "无门槛立减" + price + "元";
            type = "直减券";
        }
        // failureTime takes precedence over endTime. The value is treated as seconds, multiplied
        // by 1000 for Date, and formatted in the device's default time zone; with neither present
        // the time is empty.
        Long end = c.failureTime != null ? c.failureTime : c.endTime;
        String time = end == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(end * 1000));
        // id takes precedence over couponId; with neither present the picker gets 0.
        long id = c.id != null ? c.id : c.couponId == null ? 0 : c.couponId;
        List<String> row = new ArrayList<>();
        Collections.addAll(row, price, unit, desc, type, time, String.valueOf(id));
        return row;
    }

    @Override
    public void queryOrderInTime(long orderId) {
        // Cancelling first drops any pending or in-flight poll, so only one order is polled at a
        // time.
        cancelQueryInTime();
        pollOrderId = orderId;
        // Posting to the main looper means the first fetch always starts on the main thread,
        // whichever thread calls this.
        handler.post(poll);
    }

    /**
     * One poll: the order goes to showOrder; while a driver serves it (10-25) his position goes to
     * showDriverLoc. An order the server doesn't know (code 0) gives orderNotExist.
     */
    private void pollOrder() {
        if (destroyed) {
            return;
        }
        // Captured so that answers arriving after the poll moved to another order, or was stopped
        // (id 0), are ignored.
        long orderId = pollOrderId;
        // Kept out of the RxManager so that cancelQueryInTime can unsubscribe just this request.
        pollSub = subscribe(model.getTaxiOrder(orderId), false, new HaveErrSubscriberListener<ZhuancheOrder>() {
            @Override
            public void onNext(ZhuancheOrder order) {
                if (destroyed || orderId != pollOrderId) {
                    return;
                }
                // The next poll is scheduled before the View sees the order. A status below 35
                // polls again in POLL_MS, e.g. 25 after 5 s; 35 and above stop after this
                // showOrder.
                if (order.status < 35) {
                    handler.postDelayed(poll, POLL_MS);
                }
                view.showOrder(order);
                // The position is fetched only when a driver is set and the status is from 10 up
                // to 29; e.g. status 30 fetches none even while polling continues.
                if (order.driverId != 0 && order.status >= 10 && order.status < 30) {
                    getDriverLoc(order.driverId, ZhuancheModel.SERVICE_TYPE, EmUtil.getNewCompanyId(), 0, order.orderId);
                }
            }

            @Override
            public void onError(int code) {
                if (destroyed || orderId != pollOrderId) {
                    return;
                }
                // Code 0 ends the poll; any other error retries after POLL_MS, so a network
                // failure does not stop polling.
                if (code == 0) {
                    view.orderNotExist();
                } else {
                    handler.postDelayed(poll, POLL_MS);
                }
            }
        });
    }

    @Override
    public void cancelQueryInTime() {
        handler.removeCallbacks(poll);
        // With the id at 0, stale callbacks fail their id check, and getRunningOrder may resume
        // again.
        pollOrderId = 0;
        if (pollSub != null) {
            pollSub.unsubscribe();
            pollSub = null;
        }
    }

    @Override
    public void queryNearDriver(double lat, double lng) {
        run(model.queryNearDriver(lat, lng), false, (NoErrSubscriberListener<List<NearDriver>>) list -> {
            if (!destroyed && list != null) {
                view.showNearDriver(list);
            }
        });
    }

    /**
     * Resumes the passenger's running (not yet paid) immediate special-car order; booked ones
     * have their own screen. The first such order is polled. The argument is the order the
     * screen was opened with; the screen asks only while it has none.
     */
    @Override
    public void getRunningOrder(long orderId) {
        // Running orders of the special type are fetched in full one after another through
        // concatMap. take(1) stops at the first immediate one, so later orders are never fetched,
        // and no match means no callback.
        run(model.getRunningOrder(ZhuancheModel.SERVICE_TYPE)
                .flatMap(list -> Observable.from(list == null ? Collections.<QuanoraBaseOrder>emptyList() : list))
                .filter(o -> ZhuancheModel.SERVICE_TYPE.equals(o.serviceType))
                .concatMap(o -> model.getTaxiOrder(o.orderId))
                .filter(o -> o.isBookOrder == 0)
                .take(1), false, (NoErrSubscriberListener<ZhuancheOrder>) order -> {
            // Skips resuming after destroy, or when a poll already started in the meantime, e.g.
            // from createOrder.
            if (!destroyed && pollOrderId == 0) {
                queryOrderInTime(order.orderId);
            }
        });
    }

    public void zcConfig() {
        run(model.zcConfig(EmUtil.getNewCompanyId()), false,
                (NoErrSubscriberListener<ZhuancheConfig>) view::showZcConfig);
    }

    /** Sends the passenger's position for the order about to be placed (no order id yet). */
    public void sendLatLonPoint() {
        EmLoc loc = EmUtil.getLastLoc();
        // Sends a one-element JSON array holding the last location, with order id 0 and status 0.
        String points = new Gson().toJson(Collections.singletonList(new latLonPoints(loc.latitude, loc.longitude)));
        run(model.sendLatLon(0, 0, points), false, (NoErrSubscriberListener<Object>) o -> {
        });
    }

    /** Dispatches the order again; waitScuccsed restarts the poll. */
    public void assignAgain(long orderId) {
        run(model.assignAgain(orderId), true, (NoErrSubscriberListener<Object>) o -> view.waitScuccsed());
    }

    public void toWebActivity(String title, String url) {
        // The web screen receives the title under "titleRes" and the address under "url". The
        // context is used as given, with no new-task flag added.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("titleRes", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
