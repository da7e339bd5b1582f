/*
 * Runs the ride-hailing map screen: an AMap map on top and a bottom container that shows one of
 * five child fragments, picked from the held order's state. The child fragments call back through
 * the ActFragmentBridge built in initView. The ZhuanchePresenter does the network, geocoding and
 * route work and answers through the ZhuancheContract.View methods here, for example showPath,
 * showOrder and showBudgetFee. Most methods read and write the shared fields zhuancheOrder,
 * startTaxiPlace, endTaxiPlace, currentFragment and the coupon and business ids. currentFragment
 * changes only inside switchFragment, which also refreshes the toolbar. finishCreateView must
 * build the views, then the map, then the fragments, in that order, and onDestroy undoes its
 * EventBus and sensor registrations.
 */
package com.quanora.zhuanche.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.common.CommonService;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.NearDriver;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.common.utils.JumpUtil;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.Config;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.CsEditor;
import com.evterel.component.utils.CsSharedPreferences;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.SmoothMoveUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.DistanceBottomSheetDialog;
import com.evterel.component.widget.MsgDialog;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.swwx.paymax.PayResult;
import com.swwx.paymax.PaymaxCallback;
import com.swwx.paymax.PaymaxSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garvoza.service.main.util.SensorEventHelper;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.adapter.LeftWindowAdapter;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.MapPositionModel;
import com.quanora.zhuanche.entity.TaxiPlace;
import com.quanora.zhuanche.entity.ZcBusiness;
import com.quanora.zhuanche.entity.ZhuancheConfig;
import com.quanora.zhuanche.widget.CustomTimePickerDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also receives driver position, fare and order-state pushes as a LocObserver; those callbacks act
 * only when their orderId matches the held order.
 */
public class ZhuancheFragment extends RxBaseFragment implements ZhuancheContract.View, LocObserver {

    /**
     * The lifecycle is forwarded by hand: onCreate in finishCreateView, onResume and onPause in
     * onVisible and onInvisible, and onDestroy in onDestroy.
     */
    TextureMapView mapView;
    /**
     * Holds the bottom child fragments. It is also the parent used when inflating the distance
     * sheet and the view whose post() queues the reward dialog.
     */
    FrameLayout fragmentFrame;
    /**
     * Returned by getClickView; initToolbar points its click listener at actFinish for every
     * stage.
     */
    private View zhuancheV;
    /**
     * The pre-payment overlay views. showPrePay shows them, and paySuc, payFail, the close button
     * and a confirmed cancellation hide them again.
     */
    Button prePayConfirm;
    RelativeLayout prePayCon;
    TextView prePayMoney;
    ImageView closePrepay;
    /**
     * Wired in initView to bridge.cancelOrder, so it opens the same cancellation screen as the
     * child fragments do.
     */
    Button cancelOrder;

    /**
     * Taken from mapView.getMap() only after mapView.onCreate has run; every marker, overlay and
     * camera call goes through it.
     */
    AMap aMap;
    //中心点定位点
    Marker centerMarker;
    //起点
    private Marker startMarker;
    //终点
    private Marker endMarker;
    /**
     * The user's own location marker. receiveLoc creates it lazily, moves it on each fix, removes
     * it while the order status is 25, and hands it to mSensorHelper each time.
     */
    Marker posMarker;
    /**
     * Added by onDriverLocChange only while it is null, so at most one such marker is placed per
     * fragment instance.
     */
    Marker myFirstMarker;
    /**
     * The last driver position seen by showDriveMarker. addStartAndEndZoomLoc adds it to the
     * camera bounds, and the cancel dialog's confirm button clears it.
     */
    LatLng lastLatlng;

    /**
     * The driver trail: onDriverLocChange appends each point to latLngs and adds a new polyline
     * holding all the points so far; the field keeps only the latest polyline.
     */
    Polyline polyline;
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * All five children are created lazily in initFragment and share the one bridge instance.
     */
    PlaceFragment placeFragment;
    CreateFragment createFragment;
    SendIngFragment sendIngFragment;
    RunningFragment runningFragment;
    private FinishFragment finishFragment;

    /**
     * 司机
     */
    private MovingPointOverlay driverMarker;
    /**
     * Registered in finishCreateView and unregistered in onDestroy; receiveLoc gives it posMarker
     * on every fix.
     */
    SensorEventHelper mSensorHelper;

    /**
     * 周边司机
     */
    private List<Marker> driverMarkers = new ArrayList<>();
    /**
     * The "order cancelled" dialog, built once in showCancelDialog and reused afterwards.
     */
    private AlertDialog dialog;

    //当前展示的碎片
    Fragment currentFragment;

    /**
     * Set in createOrderAction from totalTime (seconds) and from the straight-line distance, then
     * sent with the order.
     */
    private int time;//分钟
    private double distance;//公里

    /**
     * Created in initView. initFragment passes it to the children, so initView must run first or
     * the children would get null.
     */
    ActFragmentBridge bridge;
    /**
     * Seeded from EmUtil.getLastLoc() and replaced on every receiveLoc. The bridge refuses place
     * selection while it is null.
     */
    private EmLoc location;
    /**
     * When non-null, the map centers on the company coordinates instead of the device location. It
     * is set in finishCreateView and onRegionChange and cleared by locRefresh.
     */
    private CompanyInfo companyInfo;

    private double couponFee;
    /**
     * companyId, modelId and businessId are saved by bridge.queryPrice so that showPath can send
     * them with the price query once the route is known.
     */
    private long companyId;
    private long modelId;
    private long businessId;
    /**
     * Starts at 0. showBudgetFee or a coupon picked with request 1011 replaces it, and
     * restoreStatus resets it to 0.
     */
    private long couponId; //优惠券id

    /**
     * Read from the arguments. When true, jumpToEva skips orders already listed under eva_ids, and
     * status 40 restores the place stage.
     */
    private boolean isWindow;

    /**
     * Upper limit of days the booking time picker offers. It starts at 1 until showZcConfig
     * supplies the configured value.
     */
    private int bookDay = 1; //预约提前天数

    /**
     * Set after the start is picked from PlaceActivity, so that the next camera-change-finish
     * callback does not overwrite that start with a reverse-geocoded map center; that callback
     * then clears it.
     */
    boolean fromSelect = false;

    /**
     * The chosen start and end points. createOrderAction, queryPrice and the zoom helpers all read
     * them, and a latitude or longitude of 0 blocks order creation.
     */
    TaxiPlace startTaxiPlace;
    TaxiPlace endTaxiPlace;

    /**
     * The current planned route. It is removed before each new showPath result and whenever the
     * place stage is shown.
     */
    DrivingRouteOverlay drivingRouteOverlay;

    ZhuanchePresenter presenter;
    /**
     * Guards showDialog so only one paySave request is in flight; it is cleared on both success
     * and error.
     */
    private boolean isLoading;
    /**
     * Set by the map-loaded callback; addCenterMarker does nothing until it is true.
     */
    private boolean mapLoadOk = false;

    private RewardDialog rewardDialog;
    /**
     * Whether receiveLoc may keep pulling the camera to the device position. A finger lift or
     * picking a start clears it; moveToLocation, locRefresh and picking an end set it again.
     */
    private boolean mapInCenter = true;
    /**
     * Route duration in seconds from the last showLeft, or -1 before any route. createOrderAction
     * turns -1 into 0 minutes and then raises that to 1.
     */
    private int totalTime = -1;

    /**
     * Null means no order is held; its status drives fragment choice, toolbar text and which
     * pushes are acted on.
     */
    ZhuancheOrder zhuancheOrder;
    private BudgetBean budgetBean;
    private AlertDialog arg_dialog;

    /**
     * Text for the booking-timeout dialog. payCheck sets it, and the dialog's initView reads it
     * through the outer instance.
     */
    String content;

    /**
     * The order id and status passed in the arguments. A non-zero id starts an immediate order
     * query, and onVisible passes the id to getRunningOrder while no order is held.
     */
    long havaOrderId = 0;
    int Orderstatus = 0;

    CommonDialog commonDialog;

    /**
     * Login state at the last onVisible; comparing it with the current state shows that the user
     * logged in meanwhile.
     */
    boolean isLogin = false;

    /**
     * Booking time in milliseconds from the time picker, or 0 when none is chosen. The end-point
     * check for business type 3 depends on it.
     */
    private long startTime;

    public ArrayList<String> Dialogreslist = new ArrayList<>();


    /**
     * May return null while no order is held; initToolbar calls it only for stages that are
     * entered with an order set.
     */
    public ZhuancheOrder getZhuancheOrder() {
        return zhuancheOrder;
    }

    /**
     * 获取当前展示的碎片
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_zhuanche;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Must be paired with the unregister in onDestroy, or EventBus keeps a reference to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
        presenter = new ZhuanchePresenter(getContext(), this);
        location = EmUtil.getLastLoc();
        // This local shadows the field, so the field is set only by the branches below.
        CompanyInfo companyInfo = EmUtil.getCompanyInfo();

        // The map centers on the device when the company has neither a city code nor an ad code,
        // or when both codes equal the location's codes. For example, with city codes equal but ad
        // codes different, companyInfo is kept and the map opens on the company position.
        if ((TextUtils.isEmpty(companyInfo.cityCode) && TextUtils.isEmpty(companyInfo.adCode)) ||
                (TextUtils.equals(location.cityCode, companyInfo.cityCode) && TextUtils.equals(location.adCode, companyInfo.adCode))) {
            mapInCenter = true;
            this.companyInfo = null;
        } else {
            mapInCenter = false;
            this.companyInfo = EmUtil.getCompanyInfo();
        }

        if (getArguments() != null) {
            String orderJson = getArguments().getString("zhuancheOrder");
            isWindow = getArguments().getBoolean("isWindow", false);

            // A non-zero orderId argument starts an order query at once, before the views exist;
            // the reply comes back through showOrder.
            if ((getArguments().getLong("orderId", 0) ) != 0) {
                havaOrderId = getArguments().getLong("orderId") ;
                Orderstatus = getArguments().getInt("status") ;

                presenter.queryOrderInTime(havaOrderId);
            }

            if (StringUtils.isNotBlank(orderJson)) {
                // Every backslash and newline is stripped from the passed JSON before Gson parses
                // it into the order.
                orderJson = orderJson.replaceAll("\\\\", "");
                orderJson = orderJson.replaceAll("\n", "");
                zhuancheOrder = new Gson().fromJson(orderJson, ZhuancheOrder.class);
                NotificationManager notificationManager = (NotificationManager) XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The notification for this order is cancelled using the order id cast to int
                    // as the notification id.
                    notificationManager.cancel((int) zhuancheOrder.orderId);
                }
            }
        }

        PassengerInfoResult passengerInfoResult = EmUtil.getPassengerInfo();
        // The status query runs only for a known passenger, meaning a non-zero id, whose sex field
        // equals 2.
        if (passengerInfoResult.id != 0) {
            if (passengerInfoResult.sex == 2) {
                presenter.queryStatus();
            }
        }


        // Both places must exist before initView, because the bridge and the camera callback read
        // and write them.
        startTaxiPlace = new TaxiPlace();
        endTaxiPlace = new TaxiPlace();

        // The order matters: initView assigns mapView, mapView.onCreate must come before getMap,
        // initFragment needs the bridge from initView, and initMap needs aMap.
        initView();
        mapView.onCreate(state);
        aMap = mapView.getMap();
        initFragment();
        initMap();

        mSensorHelper = new SensorEventHelper(getContext());
        mSensorHelper.registerSensorListener();

        isLogin = EmUtil.getIsLogin();

        // The answer arrives in showZcConfig and sets bookDay.
        presenter.zcConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The driver overlay is destroyed before the map it draws on.
        SmoothMoveUtil.destroy(driverMarker);
        mapView.onDestroy();
        presenter.onDestory();
        EventBus.getDefault().unregister(this);
        mSensorHelper.unRegisterSensorListener();
    }

    /**
     * Returns the screen to start selection: it removes the route markers and driver overlay,
     * clears the end point, booking time, order, polling and coupon, and recenters the map.
     */
    public void restoreStatus() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }

        SmoothMoveUtil.destroy(driverMarker);

        // The switch comes first so currentFragment is the place stage when the camera moves;
        // startTaxiPlace itself is not cleared.
        switchFragment(placeFragment);
        placeFragment.setEndAddress("");
        endTaxiPlace.address = null;
        placeFragment.setBookTime("");
        startTime = 0;
        zhuancheOrder = null;
        // Stops the periodic order query that queryOrderInTime started.
        presenter.cancelQueryInTime();
        moveToLocation();

        couponId = 0;
    }

    //点击后退
    @Override
    public void actFinish() {
        if (checkActivity()) {
            activity.finish();
        } else {
            if (currentFragment == createFragment) {
                restoreStatus();
            } else {
                if (activity != null && activity instanceof HomeMapActivity) {
                    ((HomeMapActivity) activity).finishActivity();
                }
            }
        }
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void initFragment() {
        if (placeFragment == null) {
            placeFragment = new PlaceFragment();
            placeFragment.setBridge(bridge);
        }
        if (createFragment == null) {
            createFragment = new CreateFragment();
            createFragment.setBridge(bridge);
        }
        if (sendIngFragment == null) {
            sendIngFragment = new SendIngFragment();
            sendIngFragment.setBridge(bridge);
        }
        if (runningFragment == null) {
            runningFragment = new RunningFragment();
            runningFragment.setBridge(bridge);
        }
        if (finishFragment == null) {
            finishFragment = new FinishFragment();
            finishFragment.setBridge(bridge);
        }

        // totalFee may still be null here until onRunningPriceChange has delivered a fare.
        if (zhuancheOrder != null) {
            sendIngFragment.setZhuancheOrder(zhuancheOrder);
            runningFragment.setZhuancheOrder(zhuancheOrder, totalFee);
            runningFragment.SetHideEnd(false);
            finishFragment.setZhuancheOrder(zhuancheOrder);
        }

        // With no order the place stage is shown. A logged-out user is sent to the login screen;
        // otherwise the coupon list is requested for the last location.
        if (zhuancheOrder == null) {
            switchFragment(placeFragment);

            EmLoc loc = EmUtil.getLastLoc();
            if (!EmUtil.getIsLogin()) {
                JumpUtil.jumpToLogin(getContext());
            } else {
                //获取优惠券列表
                getcouponList(loc.latitude, loc.longitude);
            }
        } else {
            Log.e("~~~~~~~~~~`", "订单："+zhuancheOrder.status);
            // The nearby-driver cars are removed from the map because an order is now being shown.
            if (driverMarkers.size() != 0) {
                for (Marker marker : driverMarkers) {
                    marker.remove();
                }
            }
            addStartAndEndZoomLoc(new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng()),
                    new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng()));
            if (zhuancheOrder.status < 10) {
                switchFragment(sendIngFragment);

                // For example, an order with status 5, prepayment true and paid false gets the
                // sending stage plus the pre-payment overlay; once it is paid, the overlay and any
                // open pay dialog are closed.
                if (zhuancheOrder.prepayment && !zhuancheOrder.paid) {
                    showPrePay(zhuancheOrder);
                } else {
                    prePayCon.setVisibility(View.GONE);
                    if (payDialog != null) {
                        if (payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }

                LatLng startPoint = new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng());
                LatLng endPoint = new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng());
                // Plans a start-to-end route; the result comes back in showPath, which draws it
                // and calls showLeft.
                presenter.routePlanByRouteSearch(startPoint, endPoint);
            } else if (zhuancheOrder.status == 30) {
                switchFragment(finishFragment);
            } else if (zhuancheOrder.status == 40 && isWindow) {
                restoreStatus();
            } else {
                if (payDialog != null) {
                    if (payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }

                fragmentFrame.setVisibility(View.VISIBLE);
                if (zhuancheOrder.status == 35) {
                    showDialog();
                } else if (zhuancheOrder.status == 45) {
                    onCancelOrderSuc();
                } else {
                    switchFragment(runningFragment);
                }
            }
        }
    }

    /**
     * 获取乘客的优惠券列表
     */
    public void getcouponList(double latitude, double longitude) {
        Long passId = EmUtil.getPasId();
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
               .getcouponList(passId, latitude,  longitude, EmUtil.getAppKey())
                .filter(new HttpResultFunc3<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) ;

        getRxManager().add(observable.subscribe(new MySubscriber<>(getContext(), false, false, new NoErrSubscriberListener<EmResult2<List<CouonListinfo>>>(){

            @Override
            public void onNext(EmResult2<List<CouonListinfo>> listEmResult2) {

            }
        })));
    }

    /**
     * Asks the server for a reward record through paySave, with first argument 2 and the driver id
     * and passenger details cached in preferences. A record with an id above 0 opens the reward
     * dialog; no record, an id of 0 or less, or an error goes straight to jumpToEva.
     */
    private void showDialog() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        String phone = XApp.getMyPreferences().getString("passenger_phone", "");
        long driverId = XApp.getMyPreferences().getLong("driverId", 0);
        String passengerName = XApp.getMyPreferences().getString("passenger_name", "");
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class).paySave(2, phone, driverId, passengerName)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(getContext(), false, false, new HaveErrSubscriberListener<RecordResource>() {
            @Override
            public void onNext(RecordResource recordResource) {
                isLoading = false;
                if (recordResource != null && (recordResource.id > 0)) {
                    // Queued on the view's message loop. The dismiss listener leads into
                    // jumpToEva, which returns early while this dialog still reports itself as
                    // showing.
                    fragmentFrame.post(() -> {
                        if (rewardDialog == null) {
                            rewardDialog = new RewardDialog(getContext());
                        }
                        rewardDialog.setData(recordResource);
                        rewardDialog.setOnDismissListener(dialog -> {
                            jumpToEva();
                        });
                        if (!rewardDialog.isShowing()) {
                            rewardDialog.show();
                        }
                    });

                } else {
                    jumpToEva();
                }
            }

            @Override
            public void onError(int errorCode) {
                isLoading = false;
                jumpToEva();
            }
        })));
    }

    /**
     * 跳转到评价界面
     */
    private void jumpToEva() {
        if (null != rewardDialog && rewardDialog.isShowing()){
            return;
        }

        if (isWindow) {
            String ids = XApp.getMyPreferences().getString("eva_ids", "");
            List<String> idList = new ArrayList<>();

            if (!TextUtils.isEmpty(ids)) {
                idList.addAll(new Gson().fromJson(ids, new TypeToken<ArrayList<String>>() {
                }.getType()));
            }

            // The id is compared as a string, matching how ids are stored in the JSON list.
            if (!idList.contains(String.valueOf(zhuancheOrder.orderId))) {
                Intent intent = new Intent(getContext(), EvaActivity.class);
                intent.putExtra("orderId", zhuancheOrder.orderId);
                intent.putExtra("driverPhoto", zhuancheOrder.getDriverPhoto());
                intent.putExtra("driverName", zhuancheOrder.driverNickName);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(getContext(), EvaActivity.class);
            intent.putExtra("orderId", zhuancheOrder.orderId);
            intent.putExtra("driverPhoto", zhuancheOrder.getDriverPhoto());
            intent.putExtra("driverName", zhuancheOrder.driverNickName);
            startActivity(intent);
        }
        finishOrRestore();
    }

    /**
     * The toolbar belongs to ZhuancheActivity, so under any other host activity the call does
     * nothing.
     */
    private void setActivityText(String text) {
        if (checkActivity()) {
            ((ZhuancheActivity) activity).setToolbarText(text);
        }
    }

    private void setShareOnClick(boolean visible) {
        if (checkActivity()) {
            ((ZhuancheActivity) activity).setShareOnClickListener(visible);
        }
    }

    @Override
    public View getClickView() {
        return zhuancheV;
    }

    /**
     * 初始化toolbar
     */
    @Override
    public void initToolbar() {
        setShareOnClick(true);
        if (getCurrentFragment() instanceof PlaceFragment) {
            zhuancheV.setOnClickListener(v -> actFinish());
            addCenterMarker();
        } else if (getCurrentFragment() instanceof CreateFragment) {
            zhuancheV.setOnClickListener(v -> actFinish());
        } else if (getCurrentFragment() instanceof SendIngFragment) {
            zhuancheV.setOnClickListener(v -> actFinish());
            // Reached only after an order is set, since the sending stage is entered from
            // initFragment or createOrderSuc with zhuancheOrder non-null.
            if (getZhuancheOrder().isBookOrder == 1) {
                if (getZhuancheOrder().prepayment && !getZhuancheOrder().paid) {
                    setActivityText("待支付");
                } else {
                    setActivityText("正在寻找车辆");
                }
            } else {
                setActivityText("等待接单");
            }
        } else if (getCurrentFragment() instanceof RunningFragment || getCurrentFragment() instanceof FinishFragment) {
            setShareOnClick(false);
            zhuancheV.setOnClickListener(v -> {
                actFinish();
            });
            if (getZhuancheOrder().status == 10) {
                if (zhuancheOrder.isBookOrder == 1) {
                    setActivityText("行程未开始");
                } else {
                    setActivityText("等待中");
                }
            } else if (getZhuancheOrder().status == 15) {
                setActivityText("等待中");
            } else if (getZhuancheOrder().status == 20) {
                setActivityText("等待中");
            } else if (getZhuancheOrder().status == 25) {
                setActivityText("行程中");
            } else if (getZhuancheOrder().status == 30) {
                setActivityText("行程结束");
            } else if (getZhuancheOrder().status == 35) {
                setActivityText("行程结束");
            } else {
                setActivityText("行程结束");
            }
        }
    }

    @Override
    public void finishOrRestore() {
        Log.e("ZhuancheFragment", "finishOrRestore");
        if (checkActivity()) {
            activity.finish();
        } else {
            restoreStatus();
        }
    }

    /**
     * 检测所在activity是否是ZhuancheActivity
     */
    public boolean checkActivity() {
        // activity is a field of RxBaseFragment and may be null, for example after detachment, in
        // which case this returns false.
        return activity != null && activity instanceof ZhuancheActivity;
    }
    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // Binds the views from parentView and builds the bridge through which the child fragments
        // ask this fragment to pick places, price, order, pay, cancel or refresh the map.
        mapView = parentView.findViewById(R.id.map_view);
        fragmentFrame = parentView.findViewById(R.id.bottom_control_fragment);
        zhuancheV = parentView.findViewById(R.id.zhuanche_v);
        prePayConfirm = parentView.findViewById(R.id.pre_confirm_pay);
        prePayCon = parentView.findViewById(R.id.pre_pay_layout);
        prePayMoney = parentView.findViewById(R.id.pre_pay_money);
        closePrepay = parentView.findViewById(R.id.close_prepay);
        cancelOrder = parentView.findViewById(R.id.cancel_pre_pay_order);
        bridge = new ActFragmentBridge() {
            @Override
            public void toChosePlace(int type) {
                // Request code 0 asks PlaceActivity for a start (its type 1) and any other value
                // asks for an end (type 2). onActivityResult tells the two apart by request codes
                // 0 and 1.
                if (location == null) {
                    Toast.makeText(getContext(), "定位中,请稍后..", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getContext(), PlaceActivity.class);
                if (type == 0) {
                    intent.putExtra("hint", "请选择起点");
                    intent.putExtra("type", 1);
                } else {
                    intent.putExtra("hint", "请选择终点");
                    intent.putExtra("type", 2);
                }
                startActivityForResult(intent, type);
            }

            @Override
            public void locRefresh() {
                if (location == null) {
                    return;
                }

                mapInCenter = true;
                companyInfo = null;
                if (currentFragment instanceof PlaceFragment) {
                    moveToLocation();
                } else if (currentFragment instanceof CreateFragment) {
                    addStartAndEndZoomLoc(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng),
                            new LatLng(endTaxiPlace.lat, endTaxiPlace.lng));
                } else if (currentFragment instanceof SendIngFragment) {
                    addStartAndEndZoomLoc(new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng()),
                            new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng()));
                } else if (currentFragment instanceof RunningFragment || currentFragment instanceof FinishFragment) {
                    addStartAndEndZoomLoc(new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng()),
                            new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng()));
                }
            }

            @Override
            public void createOrder(long bookTime, Double budgetFee, boolean prepayment, long businessId,
                                    long companyId, long modelId, String passengerName, String passengerPhone, int isTaxiNormal) {

                // Warns when the last fix has an accuracy above 500 and a locationType of 6. The
                // dialog does not block, so sendLatLonPoint below runs before the user answers.
                if (EmUtil.getLastLoc().accuracy > 500.0 && EmUtil.getLastLoc().locationType == 6) {
                    new MsgDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("当前定位准确度较低,请确认您的上下车点位置。")
                            .setPositiveButton("我知道了", () -> {
                                createOrderAction(bookTime, budgetFee, prepayment, businessId, companyId, modelId, passengerName, passengerPhone, isTaxiNormal);
                            })
                            .setNegativeButton("取消下单", () -> {
                                restoreStatus();
                            })
                            .create().setCancelable(false).show();
                } else {
                    createOrderAction(bookTime, budgetFee, prepayment, businessId, companyId, modelId, passengerName, passengerPhone, isTaxiNormal);
                }
                presenter.sendLatLonPoint();
            }

            // Builds the order request. The start and end become MapPositionModel entries with
            // sort 0 and 1 and type 1 and 3, serialized into a JSON array, and the time and
            // distance are derived from the planned route and straight-line geometry.
            private void createOrderAction(long bookTime, Double budgetFee, boolean prepayment, long businessId, long companyId, long modelId, String passengerName, String passengerPhone, int isTaxiNormal) {
                // A start at latitude or longitude 0 is treated as not yet located, and no order
                // is sent.
                if (startTaxiPlace.lat == 0 || startTaxiPlace.lng == 0) {
                    ToastUtil.showMessage(getContext(), "获取起点失败,请重试");
                    return;
                }
                MapPositionModel start = new MapPositionModel();
                start.setLatitude(startTaxiPlace.lat);
                start.setLongitude(startTaxiPlace.lng);
                start.setAddress(startTaxiPlace.address);
                start.setDetailAddress(startTaxiPlace.detailAddr);
                start.setCity(startTaxiPlace.city);
                start.setSort(0);
                start.setType(1);

                MapPositionModel end = new MapPositionModel();
                end.setLatitude(endTaxiPlace.lat);
                end.setLongitude(endTaxiPlace.lng);
                end.setAddress(endTaxiPlace.address);
                end.setDetailAddress(endTaxiPlace.detailAddr);
                end.setCity(endTaxiPlace.city);
                end.setSort(1);
                end.setType(3);

                List<MapPositionModel> addressList = new ArrayList<>();
                addressList.add(start);
                addressList.add(end);

                String address = new Gson().toJson(addressList);

                long passengerId = EmUtil.getPasId();
                // meToStart is how far the chosen start is from the current fix; over 200 it
                // triggers the distance confirmation sheet below.
                double meToStart = MapUtil.getLineDistance(new LatLng(start.getLatitude(), start.getLongitude()), new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude));
                double sToE = MapUtil.getLineDistance(new LatLng(start.getLatitude(), start.getLongitude()), new LatLng(end.getLatitude(), end.getLongitude()));
                // Integer division of seconds: a totalTime of 1500 gives 25 minutes, and a
                // totalTime of -1 gives 0, which the check below raises to 1.
                time = totalTime / 60;

                // With a point as separator whatever the locale, so the text parses back.
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // For example, sToE 12345.6 becomes 12.3456, which formats to "12.35" and parses
                // back to 12.35. A zero distance becomes 0.00 and then 0.01.
                distance = sToE / 1000;
                distance = Double.parseDouble(decimalFormat.format(distance));
                if (time == 0) {
                    time = 1;
                }
                if (distance <= 0) {
                    distance = 0.01;
                }

                // When the start is more than 200 away from the user, a bottom sheet asks for
                // confirmation: one button resets to start selection, the other sends the same
                // createOrder call as the else branch.
                if (meToStart > 200) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_distance, fragmentFrame, false);
                    //出发点距离提醒
                    new DistanceBottomSheetDialog(getContext(), view) {
                        @Override
                        public void initLayout(View view) {
                            TextView error = view.findViewById(R.id.dialog_distance_error);
                            TextView success = view.findViewById(R.id.dialog_distance_success);
                            error.setOnClickListener(v -> {
                                restoreStatus();
                                this.dismiss();
                            });
                            success.setOnClickListener(v -> {
                                presenter.createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee,
                                        modelId, passengerId, passengerName, address, passengerPhone, prepayment,
                                        time, distance, isTaxiNormal);

                                this.dismiss();
                            });
                        }
                    }.show();
                } else {
                    presenter.createOrder(bookTime, budgetFee, businessId, companyId, couponId, couponFee,
                            modelId, passengerId, passengerName, address, passengerPhone, prepayment,
                            time, distance, isTaxiNormal);
                }
            }

            @Override
            public void cancelOrder() {
                if (zhuancheOrder != null) {

                    Intent intent = new Intent(getContext(), CancelActivity.class);
                    intent.putExtra("orderId", zhuancheOrder.orderId);
                    intent.putExtra("orderType", "special");
                    startActivityForResult(intent, 1014);
                }
            }

            @Override
            public void queryPrice(Long businessId, Long companyId, Long modelId) {
                ZhuancheFragment.this.businessId = businessId;
                ZhuancheFragment.this.companyId = companyId;
                ZhuancheFragment.this.modelId = modelId;
                LatLng startPoint = new LatLng(startTaxiPlace.lat, startTaxiPlace.lng);
                LatLng endPoint = new LatLng(endTaxiPlace.lat, endTaxiPlace.lng);
                presenter.routePlanByRouteSearch(startPoint, endPoint);
            }

            @Override
            public void showDialog(Context context) {
                showPayDialog(false, context);
            }

            @Override
            public void choseCoupon(Context context, long orderId, double totalMoney ,double lat ,double lng) {
                presenter.paygetcoupons(context, orderId, totalMoney ,lat ,lng );
            }

            @Override
            public void choseBookTime() {
                CustomTimePickerDialog dialog = new CustomTimePickerDialog(getActivity(), bookDay);
                dialog.setTitle("选择预约时间");
                dialog.setOnSelectListener((date, hour, minute) -> {
                    if (ZhuancheFragment.this.currentFragment instanceof PlaceFragment)
                        ((PlaceFragment) currentFragment).setBookTime(date + " " + hour + " " + minute);
                    startTime = CustomTimePickerDialog.getTime(date, hour, minute);
                    if (placeFragment.getZcBusiness() != null && !TextUtils.isEmpty(endTaxiPlace.address)) {
                        createFragment.setZcBusiness(placeFragment.getZcBusiness());
                        createFragment.setBookTime(startTime);
                        switchFragment(createFragment);
                    }
                });
                dialog.show();
            }

            @Override
            public void waitAcepte() {
                presenter.assignAgain(zhuancheOrder.orderId);
            }
        };

        // The overlay's cancel button takes the same path as a child fragment's cancel request.
        cancelOrder.setOnClickListener(view -> bridge.cancelOrder());
    }

    /**
     * 初始化地图
     */
    @Override
    public void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        aMap.setInfoWindowAdapter(new LeftWindowAdapter(getContext()));

        // The map-loaded callback sets mapLoadOk, replays the last location, draws the center pin,
        // and if a company position is set, moves the camera there at zoom 16.
        aMap.setOnMapLoadedListener(() -> {
            mapLoadOk = true;
            receiveLoc(location);
            addCenterMarker();
            if (companyInfo != null) {
                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(companyInfo.lat, companyInfo.lon), 16));
            }
        });

        // On a finger lift the map stops following the user, and the time is stored under
        // ZC_TOUCH_TIME; addStartAndEndZoomLoc skips reframing for 10 seconds after it.
        aMap.setOnMapTouchListener(motionEvent -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mapInCenter = false;
                CsEditor.getInstance()
                        .putLong("ZC_TOUCH_TIME", System.currentTimeMillis())
                        .apply();
            }
        });

        // The listener is installed only when there is no order at map setup, so a screen opened
        // on an existing order never re-geocodes its center.
        if (zhuancheOrder == null) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // In the place stage each finished camera move makes the map center the new
                    // start, then requests its address and nearby drivers. Moves caused by picking
                    // a start are skipped once through fromSelect.
                    if (currentFragment instanceof PlaceFragment) {
                        if (fromSelect) {
                            fromSelect = false;
                            return;
                        }
                        startTaxiPlace.lat = cameraPosition.target.latitude;
                        startTaxiPlace.lng = cameraPosition.target.longitude;
                        presenter.getAddressByLatlng(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng));
                        presenter.queryNearDriver(startTaxiPlace.lat, startTaxiPlace.lng);
                    }
                }
            });
        }
    }

    @Override
    public void getGeoAddress(String address, String detailAddr, String city, String adCode) {
        if (currentFragment instanceof PlaceFragment) {
            startTaxiPlace.address = address;
            startTaxiPlace.detailAddr = detailAddr;
            ((PlaceFragment) currentFragment).setStartAddress(startTaxiPlace.address);
        }
    }

    @Override
    public void addCenterMarker() {
        List<HomeInfo> homeInfoList = new ArrayList<>();
        String homeListStr = XApp.getMyPreferences().getString("homeList", "");
        if (!TextUtils.isEmpty(homeListStr)) {
            homeInfoList.addAll(new Gson().fromJson(homeListStr, new TypeToken<List<HomeInfo>>() {
            }.getType()));
        }

        if (mapLoadOk && location != null) {
            if (currentFragment instanceof PlaceFragment) {
                if (centerMarker != null) {
                    centerMarker.remove();
                }

                if (startMarker != null) {
                    startMarker.remove();
                }
                if (endMarker != null) {
                    endMarker.remove();
                }

                // The driver_ll block is hidden when the homeList preference holds no entries.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.zhuanche_center_marker, null);
                LinearLayout driverLl = view.findViewById(R.id.driver_ll);
                if (homeInfoList.size() == 0) {
                    driverLl.setVisibility(View.GONE);
                }
                LinearLayout driverNumCon = view.findViewById(R.id.driver_num_con);

                TextView driverNum = view.findViewById(R.id.driver_num);
                View line = view.findViewById(R.id.line);

                driverNumCon.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

                driverNum.setText(String.valueOf(driverMarkers.size()));

                centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                        .zIndex(1001).icon(BitmapDescriptorFactory.fromView(view)));
                // Before layout the width and height can be 0, so the view is measured instead. On
                // a 1080 by 1600 map the pin sits at 540, 800, and with anchor 0.5, 1 its bottom
                // tip marks the center.
                int mapWidth = mapView.getWidth();
                if (mapWidth == 0) {
                    mapView.measure(0, 0);
                    mapWidth = mapView.getMeasuredWidth();
                }
                int mapHeight = mapView.getHeight();
                if (mapHeight == 0) {
                    mapView.measure(0, 0);
                    mapHeight = mapView.getMeasuredHeight();
                }
                centerMarker.setPositionByPixels(mapWidth / 2, mapHeight / 2);
            }
        }
    }

    @Override
    public void createOrderSuc(ZhuancheOrder zhuancheOrder) {
        this.zhuancheOrder = zhuancheOrder;
        switchFragment(sendIngFragment);
        if (zhuancheOrder.prepayment && !zhuancheOrder.paid) {
            showPrePay(zhuancheOrder);
        }
    }

    /**
     * 缩放到起点与终点同时显示到屏幕的高度
     *
     * @param start
     * @param end
     */
    @Override
    public void addStartAndEndZoomLoc(LatLng start, LatLng end) {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }

        MarkerOptions startOpt = new MarkerOptions();
        startOpt.position(start);
        startOpt.draggable(false);
        startOpt.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_map_qi2)));
        startOpt.setFlat(true);
        startMarker = aMap.addMarker(startOpt);

        MarkerOptions endOpt = new MarkerOptions();
        endOpt.position(end);
        endOpt.draggable(false);
        endOpt.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_map_zhong2)));
        endOpt.setFlat(true);
        endMarker = aMap.addMarker(endOpt);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);
        if (lastLatlng != null) {
            builder.include(lastLatlng);
        }

        long nowTime = System.currentTimeMillis();
        long lastTouchTime = CsSharedPreferences.getInstance()
                .getLong("ZC_TOUCH_TIME", 0);

        // The camera stays put if the user touched the map in the last 10000 ms; for example, a
        // touch 4 seconds ago leaves the view as the user set it.
        if (getContext() != null && nowTime - lastTouchTime > 10000) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build()
                    , DensityUtil.dp2px(getContext(), 50)
                    , DensityUtil.dp2px(getContext(), 50)
                    , DensityUtil.dp2px(getContext(), 110)
                    , DensityUtil.dp2px(getContext(), 220)));
        }
    }

    /**
     * 取消订单成功
     */
    @Override
    public void onCancelOrderSuc() {
        SmoothMoveUtil.destroy(driverMarker);
        if (zhuancheOrder != null) {
            String ids = XApp.getMyPreferences().getString("cancel_ids", "");
            List<String> idList = new ArrayList<>();

            if (!TextUtils.isEmpty(ids)) {
                idList.addAll(new Gson().fromJson(ids, new TypeToken<ArrayList<String>>() {
                }.getType()));
            }

            // For example, with cancel_ids ["12"] and order 15, "15" is appended, saved and the
            // dialog shown; a second call for 15 only finishes or restores.
            if (!idList.contains(String.valueOf(zhuancheOrder.orderId))) {
                idList.add(String.valueOf(zhuancheOrder.orderId));
                XApp.getEditor().putString("cancel_ids", new Gson().toJson(idList)).apply();
                showCancelDialog();
            } else {
                finishOrRestore();
            }
        } else {
            finishOrRestore();
        }
    }

    public void showCancelDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext())
                    .setMessage("当前订单已取消")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        // Clearing lastLatlng keeps the old driver position out of the camera
                        // bounds of the next trip.
                        lastLatlng = null;
                        dialog1.dismiss();
                        finishOrRestore();
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void orderNotExist() {
        onCancelOrderSuc();
    }

    @Override
    public void showPrePay(ZhuancheOrder order) {
        prePayCon.setVisibility(View.VISIBLE);
        prePayMoney.setText(order.orderFee.budgetFee + "元");
        prePayConfirm.setOnClickListener(v -> {
            payCheck(order.orderId);
        });
        closePrepay.setOnClickListener(v -> {
            if (order.isBookOrder == 1) {
                actFinish();
            } else {
                prePayCon.setVisibility(View.GONE);
                restoreStatus();
            }
        });
    }

    @Override
    public void showStatus(String statusStr) {
        if (placeFragment != null) {
            placeFragment.setTitleStatus(statusStr);
        }
    }

    @Override
    public void showZcConfig(ZhuancheConfig config) {
        bookDay = config.beforehandBookDays;
    }

    @Override
    public void waitScuccsed() {
        presenter.queryOrderInTime(zhuancheOrder.orderId);
    }

    @Override
    public void bookOrderCreatSuc(Long orderId) {
        ZhuancheOrder bookOrder = new ZhuancheOrder();
        bookOrder.orderId = orderId;
        bookOrder.isBookOrder = 1;

        Intent intent = new Intent(getContext(), ZhuancheActivity.class);
        intent.putExtra("zhuancheOrder", new Gson().toJson(bookOrder));
        getContext().startActivity(intent);
        restoreStatus();
    }

    @Override
    public void toCancelOrder() {
        bridge.cancelOrder();
    }

    @Override
    public void payWithLakalaToken(String channel, String token, double money) {
        if (channel.equals("CHANNEL_APP_WECHAT")) {
            goWxMiniProgram(token, money);
        } else if (channel.equals("CHANNEL_APP_ALI")) {
            PaymaxSDK.payWithAliToken(token, getActivity(), paymaxCallback);
        }
    }

    /**
     * Builds a WeChat mini-program launch request whose page path carries the token and money as
     * dataJson and money query parameters, and sends it through an IWXAPI created for
     * Config.WX_APP_ID.
     */
    public void goWxMiniProgram(String token, double money) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), Config.WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/lakalaPay/lakalaPay?dataJson=" + token + "&money=" + money;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxapi.sendReq(req);
    }

    @Override
    public void jumpAgricultural(String dataJson) {
        if (BankABCCaller.isBankABCAvaiable(getActivity())) {
            String scheme = "com.scbfbm.hengine.client";
            String className = "com.quanora.zhuanche.mvp.ZhuancheActivity";
            String action = "pay";
            BankABCCaller.startBankABC(getActivity(), scheme, className, action, dataJson);
        } else {
            presenter.toWebActivity("农行掌银", "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0");
        }
    }

    /**
     * Builds the install prompt once; its confirm button opens the market details page for
     * com.android.bankabc in a new task.
     */
    private void showArgDialog() {
        if (arg_dialog == null) {
            arg_dialog = new AlertDialog.Builder(getContext())
                    .setMessage("当前手机没安装农行掌银，或已安装农行掌银版本不支持，请到应用市场下载中国农行银行APP")
                    .setPositiveButton("确定", (dialog, which) -> {
                        arg_dialog.dismiss();
                        Uri uri = Uri.parse("market://details?id=" + "com.android.bankabc");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }).create();
            arg_dialog.setCancelable(false);
            arg_dialog.setCanceledOnTouchOutside(false);
        }
        if (!arg_dialog.isShowing()) {
            arg_dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return from the bank app arrives as the from_bankabc_param extra, which triggers a
        // fresh order query while an order is held. The extra is not removed here, so every later
        // resume with the same intent queries again.
        String dataJson = getActivity().getIntent().getStringExtra("from_bankabc_param");
        if (dataJson != null && zhuancheOrder != null) {
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        }
    }

    /**
     * 展示规划路径到地图上
     *
     * @param driveRouteResult
     */
    @Override
    public void showPath(DriveRouteResult driveRouteResult) {
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }

        if (currentFragment instanceof PlaceFragment) {
            return;
        }

        drivingRouteOverlay = new DrivingRouteOverlay(
                getContext(), aMap,
                driveRouteResult.getPaths().get(0),
                driveRouteResult.getStartPos(),
                driveRouteResult.getTargetPos(),
                null);
        drivingRouteOverlay.setIsColorfulline(false);
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.addToMap();

        float length = 0;
        float timeTemp = 0;
        // For example, steps of 1200 m and 180 s plus 800 m and 100 s give 2000 m and 280 s, so
        // the price query gets 2.00 km and 4 minutes.
        for (DriveStep step : driveRouteResult.getPaths().get(0).getSteps()) {
            length += step.getDistance();
            timeTemp += step.getDuration();
        }
        // A route under one minute, such as 45 s, is raised to 60 s so the price query never sends
        // 0 minutes.
        if ((long) (timeTemp / 60) == 0) {
            timeTemp = 60;
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String dis = decimalFormat.format(length / 1000f);
        double distanceKm = Double.parseDouble(dis);
        if (distanceKm <= 0) {
            distanceKm = 0.01;
        }

        if (currentFragment instanceof CreateFragment) {
            presenter.queryPrice(businessId, companyId, distanceKm, modelId,
                    (long) (timeTemp / 60), couponId, startTaxiPlace.lat, startTaxiPlace.lng);
        }
        showLeft((int) length, (int) timeTemp);
    }

    @Override
    public void showOrder(ZhuancheOrder zhuancheOrder) {
        this.zhuancheOrder = zhuancheOrder;
        Log.e("~~~~~~~~~~`", "订单："+this.zhuancheOrder.status);
        initFragment();
        initToolbar();
        if (zhuancheOrder.status > 5) {
            if (sendIngFragment != null) {
                sendIngFragment.dismissDialog();
            }
        }
    }

    @Override
    public void showDriveMarker(double lat, double lng, float bearing) {
        LatLng latLng = new LatLng(lat, lng);
        if (SmoothMoveUtil.isMarkerNeedCreate(driverMarker)) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources()
                            , R.mipmap.ic_zhuanche_car_pos)));
            // The rotation is 360 minus the driver bearing plus the camera bearing; a bearing of
            // 90 on a north-up map gives 270.
            markerOptions.rotateAngle(360 - bearing + aMap.getCameraPosition().bearing);
            markerOptions.anchor(0.5f, 0.5f);

            driverMarker = SmoothMoveUtil.createOverlay(aMap, markerOptions);

        } else {
            SmoothMoveUtil.moveTo(driverMarker, latLng);
        }

        LatLng endPoint;
        if (zhuancheOrder.status <= 20) {
            endPoint = new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng());
        } else {
            endPoint = new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng());
        }
        presenter.routePlanByRouteSearch(latLng, endPoint);

        lastLatlng = latLng;
    }

    @Override
    public void showZcBusType(List<ZcBusiness> zcBusinesses) {
        if (placeFragment != null) {
            placeFragment.setZcBusinessList(zcBusinesses);
        }
    }

    @Override
    public void showBudgetFee(BudgetBean budgetBean) {
        this.budgetBean = budgetBean;
        couponId = budgetBean.couponId;
        couponFee = budgetBean.couponFee;
        createFragment.setBudgetBean(budgetBean);
    }

    /**
     * Built by showPayDialog and reused while it is showing; payMoneyTv is its amount label.
     */
    private Dialog payDialog;
    private TextView payMoneyTv;

    @Override
    public void showPayDialog(boolean useBudgetFee, Context context) {
        if (payDialog != null) {
            if (payDialog.isShowing()) {
                if (zhuancheOrder.orderFee != null) {
                    payMoneyTv.setText("¥"
                            + (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
                }
                return;
            }
        }
        payDialog = new Dialog(getContext(), R.style.PayBottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.pay_bottom_dialog, null);

        View agricultural_pay_tv = root.findViewById(R.id.agricultural_pay_tv);
        View wechat_pay_tv = root.findViewById(R.id.wechat_pay_tv);
        View alipay_pay_tv = root.findViewById(R.id.alipay_pay_tv);
        View yue_pay_tv = root.findViewById(R.id.yue_pay_tv);


        if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true))
            agricultural_pay_tv.setVisibility(View.GONE);
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true))
            wechat_pay_tv.setVisibility(View.GONE);
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true))
            alipay_pay_tv.setVisibility(View.GONE);
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true))
            yue_pay_tv.setVisibility(View.GONE);


        agricultural_pay_tv.setOnClickListener(v -> {
            presenter.payOrder(zhuancheOrder.orderId, "CHANNEL_APP_AGRICULTURAL",
                    useBudgetFee, (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
        });

        wechat_pay_tv.setOnClickListener(v -> {
            presenter.payOrder(zhuancheOrder.orderId, "CHANNEL_APP_WECHAT",
                    useBudgetFee, (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
        });

        alipay_pay_tv.setOnClickListener(v -> {
            presenter.payOrder(zhuancheOrder.orderId, "CHANNEL_APP_ALI",
                    useBudgetFee, (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
        });

        yue_pay_tv.setOnClickListener(v -> {
            presenter.payOrder(zhuancheOrder.orderId, "PAY_PASSENGER_BALANCE",
                    useBudgetFee, (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
        });

        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            payDialog.cancel();
        });

        payMoneyTv = root.findViewById(R.id.money);
        if (zhuancheOrder.orderFee != null) {
            payMoneyTv.setText("¥"
                    + (useBudgetFee ? zhuancheOrder.orderFee.budgetFee : zhuancheOrder.orderFee.shouldPay));
        }

        payDialog.setContentView(root);
        // The window is pinned to the bottom, spans the full screen width, and is as tall as the
        // content measured without constraints.
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗口的布局参数对象
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; //透明度
        dialogWindow.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    @Override
    public void paySuc() {
        prePayCon.setVisibility(View.GONE);
        fragmentFrame.setVisibility(View.VISIBLE);
        payDialog.dismiss();
    }

    @Override
    public void payFail() {
        prePayCon.setVisibility(View.GONE);
    }

    @Override
    public void showNearDriver(List<NearDriver> nearDrivers) {
        boolean needChange = nearDrivers.size() != driverMarkers.size();

        for (Marker marker : driverMarkers) {
            marker.remove();
        }
        driverMarkers.clear();
        Marker marker;
        for (NearDriver driver : nearDrivers) {
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(driver.lat, driver.lng));
            markerOptions.draggable(false);

            markerOptions.rotateAngle(360 - driver.bearing + aMap.getCameraPosition().bearing);

            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_zhuanche_car_pos)));

            markerOptions.setFlat(true);
            marker = aMap.addMarker(markerOptions);
            driverMarkers.add(marker);
        }

        if (needChange) {
            addCenterMarker();
        }
    }

    /**
     * 切换底部小部件
     *
     * @param fragment
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.bottom_control_fragment, fragment, fragment.getClass().getName());
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        currentFragment = fragment;

        if(currentFragment instanceof PlaceFragment){
            if(drivingRouteOverlay != null){
                drivingRouteOverlay.removeFromMap();
                Log.e("张三", "1111123232");
            }
        }else{
            showNearDriver(new ArrayList<>());
        }

        initToolbar();
        ft.commit();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        mapView.onResume();
        presenter.queryZcBusiness(EmUtil.getNewCompanyId(), EmUtil.getAppKey());

        if (zhuancheOrder != null) {
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        } else {
            if(EmUtil.getIsLogin()) {
                presenter.getRunningOrder(havaOrderId);
            }
        }

        addCenterMarker();

        if (!isLogin && EmUtil.getIsLogin() && currentFragment instanceof CreateFragment) {
            createFragment.queryPrice();
        }
        isLogin = EmUtil.getIsLogin();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        Log.e("ZhuancheFragment", "onInvisible");
        mapView.onPause();
        presenter.cancelQueryInTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent event) {
        if (event.isSuc()) {
            paySuc();
        } else {
            payFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionChange(RegionChangeEvent event) {
        EmLoc loc = EmUtil.getLastLoc();
        if (TextUtils.equals(loc.cityCode, event.companyInfo.cityCode)
                && TextUtils.equals(loc.adCode, event.companyInfo.adCode)) {
            companyInfo = null;
        } else {
            companyInfo = event.companyInfo;
        }

        if (currentFragment instanceof PlaceFragment) {
            moveToLocation();
        }
    }

    /**
     * Recenters at zoom 16 on the company position when one is set, otherwise on the last
     * location, and sets mapInCenter to match.
     */
    private void moveToLocation() {
        if (companyInfo == null) {
            mapInCenter = true;
            aMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude), 16));
        } else {
            mapInCenter = false;
            aMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(companyInfo.lat, companyInfo.lon), 16));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                startTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
                startTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
                startTaxiPlace.address = poiItem.getTitle();
                startTaxiPlace.city = poiItem.getCityName();
                startTaxiPlace.detailAddr = poiItem.getSnippet();

                placeFragment.setStartAddress(startTaxiPlace.address);
                // fromSelect stops the camera callback from replacing this start with a geocoded
                // center, and clearing mapInCenter stops receiveLoc from pulling the camera back
                // to the device.
                fromSelect = true;
                mapInCenter = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLng(
                        new LatLng(startTaxiPlace.lat, startTaxiPlace.lng)));
            } else if (requestCode == 1) {
                PoiItem poiItem = data.getParcelableExtra("poiItem");

                endTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
                endTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
                endTaxiPlace.address = poiItem.getTitle();
                endTaxiPlace.detailAddr = poiItem.getSnippet();
                endTaxiPlace.city = poiItem.getCityName();

                placeFragment.setEndAddress(endTaxiPlace.address);

                // For business type 3 the booking must be more than 9 minutes ahead: at 10:00 a
                // 10:05 booking only shows a toast and a 10:15 one opens the create stage. With no
                // booking time, nothing switches. Other businesses go straight to the create
                // stage.
                if (placeFragment.getZcBusiness() != null) {
                    if (placeFragment.getZcBusiness().childBusinessType == 3) {
                        if (startTime != 0) {
                            if (startTime > System.currentTimeMillis() + 9 * 60 * 1000) {
                                createFragment.setZcBusiness(placeFragment.getZcBusiness());
                                createFragment.setBookTime(startTime);
                                switchFragment(createFragment);
                            } else {
                                ToastUtil.showMessage(getContext(), "预约超时，请重新选择预约时间");
                            }
                        }
                    } else {
                        createFragment.setZcBusiness(placeFragment.getZcBusiness());
                        switchFragment(createFragment);
                    }
                }

                if (centerMarker != null) {
                    centerMarker.remove();
                }
                mapInCenter = true;
                addStartAndEndZoomLoc(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng),
                        new LatLng(endTaxiPlace.lat, endTaxiPlace.lng));
            } else if (requestCode == 1011) {//选择优惠券
                // The new coupon id is used by the fresh price query, whose answer comes back
                // through showBudgetFee.
                couponId = data.getLongExtra("couponId", 0);
                createFragment.queryPrice();
            } else if (requestCode == 1013) {
                PhoneUtil.UserPhone userPhone = PhoneUtil.handleResult(getContext(), resultCode, data);
                if (userPhone != null) {
                    createFragment.setUserPhone(userPhone);
                }
            } else if (requestCode == 1014) {
                if (sendIngFragment != null) {
                    sendIngFragment.removeHandler();
                }
                prePayCon.setVisibility(View.GONE);
                finishOrRestore();
            }
        }
    }

    @Override
    public void onDriverLocChange(long orderId, double lat, double lng, float bearing, String serviceType) {
        Log.e("taxiActivity", "orderId:" + orderId + "  driverLat:" + lat + "  driverLng:" + lng + "  bearing:" + bearing + "  serviceType:" + serviceType);
        if (zhuancheOrder == null || zhuancheOrder.orderId != orderId) {
            return;
        }

        getActivity().runOnUiThread(() -> {

            LatLng endPoint;
            LatLng startPoint;
            if(10 <=  zhuancheOrder.status  && zhuancheOrder.status < 30){
                latLngs.add(new LatLng(lat, lng));
                polyline = aMap.addPolyline(new PolylineOptions().
                        addAll(latLngs).width(18).color(Color.parseColor("#1678E6")));
                //设置起终点
                if (zhuancheOrder.status <= 20) {
                    startPoint = new LatLng(lat, lng);
                    endPoint  = new LatLng(zhuancheOrder.getStartLat(), zhuancheOrder.getStartLng());
                } else {
                    startPoint  = new LatLng(lat, lng);
                    endPoint = new LatLng(zhuancheOrder.getEndLat(), zhuancheOrder.getEndLng());
                }

                if(myFirstMarker == null){
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(lat, lng));
                    markerOptions.draggable(false);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_zhuanche_car_pos)));
                    markerOptions.setFlat(true);
                    myFirstMarker = aMap.addMarker(markerOptions);
                }
            }

        });
    }

    /**
     * The last fare text from onRunningPriceChange, passed to the running stage in initFragment.
     */
    String totalFee;

    @Override
    public void onRunningPriceChange(String fee) {
        totalFee = fee;
        if (runningFragment != null && runningFragment.isVisible()) {
            if (zhuancheOrder.status >= 25) {
                runningFragment.RunningPriceChange(fee + "元\n服务费用");
            } else {
                runningFragment.RunningPriceChange("");
            }
        }
    }

    @Override
    public void onOrderStatusChange(long orderId, int orderState, String serviceType) {
        if (zhuancheOrder == null || zhuancheOrder.orderId != orderId) {
            return;
        }
        zhuancheOrder.status = orderState;

        if(zhuancheOrder.status == 1){
            return;
        }

        if ((zhuancheOrder.status <= 20 && zhuancheOrder.status > 1) || zhuancheOrder.status == 25) {
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        }else if(zhuancheOrder.status == 45){
            onCancelOrderSuc();
        }else if(zhuancheOrder.status == 30){
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        }else if(zhuancheOrder.status == 35){
            presenter.queryOrderInTime(zhuancheOrder.orderId);
        }
    }

    @Override
    public void showCouponSize(int size) {

    }

    @Override
    public void receiveLoc(EmLoc loc) {
        location = loc;
        if (zhuancheOrder != null && zhuancheOrder.status == 25) {
            if (posMarker != null) {
                posMarker.remove();
                posMarker = null;
            }
            return;
        }
        if (posMarker == null) {
            MarkerOptions locationMarkerOptions = new MarkerOptions();
            locationMarkerOptions.position(new LatLng(loc.latitude, loc.longitude));
            locationMarkerOptions.draggable(false);
            locationMarkerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_quanora_loc)));
            locationMarkerOptions.setFlat(true);
            posMarker = aMap.addMarker(locationMarkerOptions);
        } else {
            posMarker.setPosition(new LatLng(loc.latitude, loc.longitude));
        }
        posMarker.setAnchor(0.5f, 0.5f);
        mSensorHelper.setMarker(posMarker);
        if (mapInCenter && currentFragment instanceof PlaceFragment) {
            aMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(location.latitude, location.longitude), 16));
        }
    }

    /**
     * HTML strings with highlighted numbers, used as the snippet and title of the driver info
     * window.
     */
    private String leftDis;
    private String leftTime;
    @Override
    public void showLeft(int disMeter, int timeSec) {
        totalTime = timeSec;
        if (disMeter / 1000 >= 1) {
            DecimalFormat df = new DecimalFormat("#0.0");
            leftDis = "距离<font color='red'><b><tt>" + df.format((double) disMeter / 1000) + "</tt></b></font>千米";
        } else {
            leftDis = "距离<font color='red'><b><tt>" + disMeter + "</tt></b></font>米";
        }

        int totalMin = timeSec / 60;
        int hour = totalMin / 60;
        int min = totalMin % 60;

        if (hour > 0) {
            leftTime = "预计<font color='red'><b><tt>" + hour + "</tt></b></font>时" +
                    "<font color='red'><b><tt>" + min + "</tt></b></font>分到达";
        } else {
            leftTime = "预计<font color='red'><b><tt>" + min + "</tt></b></font>分到达";
        }

        Marker marker = SmoothMoveUtil.getMarker(driverMarker);
        if (marker != null) {
            marker.setSnippet(leftDis);
            marker.setTitle(leftTime);
            marker.showInfoWindow();
        }
    }

    /**
     * 展示司机位置
     *
     * @param orderId
     * @param lat
     * @param lng
     * @param bearing
     */
    @Override
    public void showDriverLoc(long orderId, double lat, double lng, float bearing, String serviceType) {
        if (zhuancheOrder != null && zhuancheOrder.orderId == orderId) {
            if (zhuancheOrder.status > 10 && zhuancheOrder.status < 30) {
                showDriveMarker(lat, lng, bearing);
            }
        }

        if (zhuancheOrder != null && zhuancheOrder.status >= 30) {
            SmoothMoveUtil.destroy(driverMarker);
        }
    }

    /**
     * Checks the order before paying. An error code of BOOKORDER_TIMEOUT opens a dialog whose text
     * depends on whether the returned number is above 0, and whose confirm button starts
     * cancellation. Any other reply, or none, opens the pay dialog with the budget fee.
     */
    public void payCheck(long orderId) {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .payCheck(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        getRxManager().add(observable.subscribe(new MySubscriber<EmResult2<Integer>>(getContext(), true, true, result -> {
            if (result != null) {
                if (result.getCode() == ErrCode.BOOKORDER_TIMEOUT.getCode()) {
                    if (result.getData() > 0) {
                        content = "距离您用车时间不足1分钟，预约超时，请取消后重新下单";
                    } else {
                        content = "当前时间已超过您所设置的用车时间，预约超时，请取消后重新下单";
                    }
                    commonDialog = new CommonDialog(getContext(), R.layout.dialog_bookorder_timeout){

                        @Override
                        protected void initView(View dialogView) {
                            TextView no = dialogView.findViewById(R.id.tv_no);
                            TextView yes = dialogView.findViewById(R.id.tv_yes);
                            TextView contentTv = dialogView.findViewById(R.id.contentTv);
                            contentTv.setText(ZhuancheFragment.this.content);
                            no.setOnClickListener(v -> cancel());
                            yes.setOnClickListener(v -> {
                                cancel();
                                bridge.cancelOrder();
                            });
                        }
                    };
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                }else{
                    showPayDialog(true, getContext());
                }
            }else{
                showPayDialog(true, getContext());
            }
        })));
    }

    @Override
    public void setLocPos(AMapLocation aMapLocation) {

    }

    @Override
    public void showPath(int[] ids, AMapNaviPath path) {

    }

    /**
     * 拉卡拉支付结果回调
     */
    PaymaxCallback paymaxCallback = new PaymaxCallback() {
        @Override
        public void onResult(PayResult result) {
            String errorMessage;
            switch (result.getCode()) {
                case 2000:
                    errorMessage = "Complete, Success!.";
                    break;
                case 4003:
                    errorMessage = "channel error.";
                    break;
                case 4001:
                    errorMessage = "Json error.";
                    break;
                case 4002:
                    errorMessage = "pay failed";
                    break;
                case 4301:
                    errorMessage = "lklpay user no is null.";
                    break;
                case 4201:
                    errorMessage = "alipay dealing.";
                    break;
                case 4004:
                    errorMessage = "cancel pay.";
                    break;
                case 4101:
                    errorMessage = "wx not install.";
                    break;
                case 4102:
                    errorMessage = "ex not support pay.";
                    break;
                case 4103:
                    errorMessage = "wechat failed.";
                    break;

                case 4202:
                    errorMessage = " network connection failed.";
                    break;
                default:
                    errorMessage = "Unknow";
            }
            Log.e("PaymaxSDK", errorMessage);
        }
    };

}
