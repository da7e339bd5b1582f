/*
 * Runs the splash screen's start-up flow: a timer fires right away and then every 5 seconds, takes
 * one AMap location fix when location providers are on and fine-location permission is granted,
 * and otherwise asks for company info without coordinates. Both loadCompany overloads chain the
 * company request into a mode-type request, save the result to shared preferences, then open the
 * next activity and finish the view. The subscription field lets only one request start until an
 * error clears it, so later ticks either do nothing or retry. goHomeActivity cancels the timer and
 * ends the loop, and checkUpdate only starts it.
 */
package com.evterel.common.mvp.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bun.miitmdid.content.ContextKeeper;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ErrCode;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.Model model;

    private SplashContract.View view;

    public String TAG = "SplashPresenter";

    private LocationManager locationManager;

    /**
     * Set in doOnNext before flatMap requests the mode type, so onNext can read it and add
     * modeType to the same object.
     */
    private CompanyInfo companyInfo;

    public static final String GET_COMPANY_SUC = "com.evterel.common.GET_COMPANY_SUC";

    /**
     * Non-null from the moment a request is made until clearSubscription runs; a successful
     * response never resets it, so later ticks stop at the guard.
     */
    private Subscription subscription;

    /**
     * Created in startLoc and cancelled only in goHomeActivity, which stops further ticks.
     */
    private Timer timer;

    public SplashPresenter(Context context, SplashContract.View view) {
        this.view = view;
        this.context = context;
        this.model = new SplashModel(context);
    }

    private Context context;

    @Override
    public void startLoc() {

        // Delay 0 and period 5000 ms: the first check runs at once, and a failed fix or a cleared
        // request is retried 5 s later.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A device with both providers off, or without fine-location permission, skips
                // location and asks for the default company without coordinates.
                if (isLocServiceEnable(context)) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Each tick builds a new client on the application context; the listener
                        // destroys it after its single result.
                        AMapLocationClient aMapLocationClient = new AMapLocationClient(ContextKeeper.getApplicationContext());

                        aMapLocationClient.setLocationListener(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                // One fix per client: it is released once the fix is here.
                                aMapLocationClient.onDestroy();
                                if (aMapLocation != null) {
                                    // A non-zero error code means the fix failed; it is logged
                                    // below and nothing is requested, so the next tick tries
                                    // again.
                                    if (aMapLocation.getErrorCode() == 0) {
                                        //可在其中解析amapLocation获取相应内容。
                                        int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                                        double latitude = aMapLocation.getLatitude();//获取纬度
                                        double longitude = aMapLocation.getLongitude();//获取经度
                                        float accuracy = aMapLocation.getAccuracy();//获取精度信息
                                        String address = aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                                        String country = aMapLocation.getCountry();//国家信息
                                        String province = aMapLocation.getProvince();//省信息
                                        String city = aMapLocation.getCity();//城市信息
                                        String district = aMapLocation.getDistrict();//城区信息
                                        String street = aMapLocation.getStreet();//街道信息
                                        String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                                        String cityCode = aMapLocation.getCityCode();//城市编码
                                        String adCode = aMapLocation.getAdCode();//地区编码
                                        String aoiName = aMapLocation.getAoiName();//获取当前定位点的AOI信息
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String date = df.format(new Date(aMapLocation.getTime()));

                                        // Passes this fix's coordinates, adCode and cityCode on;
                                        // if a request is already out, the synchronized overload
                                        // returns at once.
                                        loadCompany(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAdCode(), aMapLocation.getCityCode());
                                        Log.e("SplashPresenter", "loadCompany1 " + aMapLocation.getLatitude() + aMapLocation.getAdCode());
                                    } else {
                                        Log.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                                                + aMapLocation.getErrorInfo());
                                    }
                                }
                            }
                        });
                        AMapLocationClientOption mLocationClientOption = new AMapLocationClientOption();
                        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        mLocationClientOption.setNeedAddress(true);
                        // With once-location on, the client delivers a single result to the
                        // listener above.
                        mLocationClientOption.setOnceLocation(true);
                        mLocationClientOption.setWifiActiveScan(true);
                        // Mock locations are refused, so a fake-GPS position is not used for the
                        // company lookup.
                        mLocationClientOption.setMockEnable(false);
                        mLocationClientOption.setInterval(2000);
                        aMapLocationClient.setLocationOption(mLocationClientOption);
                        aMapLocationClient.startLocation();

                    } else {
                        loadCompany();
                    }
                } else {
                    //没有开启定位
                    loadCompany();
                }
                // Runs on every tick in every branch, including ticks where no request is made.
                XApp.getInstance().startLocService();
            }
        }, 0, 5000);
    }

    /**
     * Returns true if either provider is enabled, for example GPS off and network on gives true;
     * permission is checked separately by the caller.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (gps || network);
    }

    /**
     * Runs on the timer thread or, after a fix, on the main thread. It holds the presenter's lock
     * until the subscription is stored, so an error handler clears it only after that.
     */
    @Override
    public synchronized void loadCompany() {

        // A stored subscription means a request is out or already succeeded, so repeated timer
        // ticks add no duplicate request.
        if (subscription != null) {
            return;
        }

        // Runs the company request first, keeps its result in doOnNext, then flatMap swaps the
        // stream for the mode-type request; only the mode type reaches onNext.
        subscription = model.loadCompanyInfo()
                .doOnNext(new Action1<CompanyInfo>() {
                    @Override
                    public void call(CompanyInfo companyInfo) {
                        SplashPresenter.this.companyInfo = companyInfo;
                    }
                })
                .flatMap(new Func1<CompanyInfo, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(CompanyInfo companyInfo) {
                        return model.loadModeType();
                    }
                })
                .subscribe(new MySubscriber<>(context, false, false,
                        new HaveErrSubscriberListener<Integer>() {
                            @Override
                            public void onNext(Integer modeType) {
                                companyInfo.modeType = modeType;
                                // Without coordinates the company id is saved here, after the mode
                                // type arrives; the located overload saves it earlier, in
                                // doOnNext.
                                XApp.getEditor().putLong("companyId", companyInfo.id).apply();
                                goHomeActivity(companyInfo);
                            }

                            @Override
                            public void onError(int code) {
                                // A business that has not opened still moves on, using the default
                                // company; any other error clears the guard so the next tick sends
                                // a fresh request.
                                if (code == ErrCode.UNOPENED_BUSINESS_ERR.getCode()) {
                                    goHomeActivity(null);
                                } else {
                                    clearSubscription();
                                }
                            }
                        }));
        Log.e(TAG, "loadCompany1567 没有开定位！");
        // The subscription is handed to the view's RxManager as well as kept here for the
        // duplicate check.
        view.getRxManager().add(subscription);
    }

    @Override
    public synchronized void loadCompany(double lat, double lon, String adCode, String cityCode) {
        Log.e("SplashPresenter", "loadCompany3 " + adCode + "   " + cityCode);
        if (subscription != null) {
            return;
        }
        subscription = model.loadCompanyInfo(lat, lon, adCode, cityCode)
                .doOnNext(new Action1<CompanyInfo>() {
                    @Override
                    public void call(CompanyInfo companyInfo) {
                        // Copies the request's own inputs onto the response, so the saved company
                        // records where it was looked up.
                        companyInfo.lat = lat;
                        companyInfo.lon = lon;
                        companyInfo.adCode = adCode;
                        companyInfo.cityCode = cityCode;
                        // City and district come from EmUtil.getLastLoc(), not from the fix passed
                        // in.
                        companyInfo.city = EmUtil.getLastLoc().city;
                        companyInfo.area = EmUtil.getLastLoc().district;
                        XApp.getEditor().putLong("companyId", companyInfo.id).apply();
                        Log.e("SplashPresenter", "call4 " + companyInfo.cityCode + "   " + companyInfo.adCode);
                        SplashPresenter.this.companyInfo = companyInfo;
                    }
                })
                .flatMap(new Func1<CompanyInfo, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(CompanyInfo companyInfo) {
                        return model.loadModeType();
                    }
                })
                .subscribe(new MySubscriber<>(context, false, false,
                        new HaveErrSubscriberListener<Integer>() {
                            @Override
                            public void onNext(Integer modeType) {
                                companyInfo.modeType = modeType;
                                goHomeActivity(companyInfo);
                            }

                            @Override
                            public void onError(int code) {
                                if (code == ErrCode.UNOPENED_BUSINESS_ERR.getCode()) {
                                    goHomeActivity(null);
                                } else {
                                    clearSubscription();
                                }

                            }
                        }));
        view.getRxManager().add(subscription);
    }

    /**
     * Lets the next timer tick send a new request. Under the presenter's lock, so it waits until
     * loadCompany has stored the subscription.
     */
    private synchronized void clearSubscription() {
        // Unsubscribes a pending request before dropping it, so a late response cannot call
        // goHomeActivity.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = null;
        }
    }

    /**
     * A null company, from the unopened-business error, is replaced by EmUtil.getDefaultCompany()
     * before being saved as JSON under SP_COMPANY_INFO.
     */
    private void goHomeActivity(CompanyInfo defaultCompany) {
        if (defaultCompany == null) {
            defaultCompany = EmUtil.getDefaultCompany();
        }
        // Cancelling first keeps later ticks from starting location fixes or requests while the
        // next screen opens.
        timer.cancel();

        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(defaultCompany)).apply();

        // The target activity class is chosen by JumpUtil.getJumpClass(); the splash view then
        // finishes itself.
        Intent intent = new Intent(context, JumpUtil.getJumpClass());
        context.startActivity(intent);
        view.actFinish();
    }

    @Override
    public void checkUpdate() {
        startLoc();
    }

}
