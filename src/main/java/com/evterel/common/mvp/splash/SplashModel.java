/*
 * Implements the splash model. Each call builds a CommonService client on Config.HOST, maps the
 * response through HttpResultFunc2, and returns an Observable that runs on the IO scheduler and
 * delivers on the main thread.
 */
package com.evterel.common.mvp.splash;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashModel implements SplashContract.Model {
    private Context context;

    public SplashModel(Context context) {
        this.context = context;
    }

    /**
     * Location-free variant that asks for the default company using only the fixed Config.APP_KEY.
     */
    @Override
    public Observable<CompanyInfo> loadCompanyInfo() {
        // subscribeOn applies to the whole upstream wherever it appears, so placing it after
        // observeOn still runs the request on IO while results arrive on the main thread.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDefaultCompany(Config.APP_KEY)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

   @Override
    public Observable<CompanyInfo> loadCompanyInfo(double lat, double lng, String adCode, String cityCode) {
       // Parameter order differs here: the service takes adCode, cityCode, lat, lng, while this
       // method receives lat and lng first.
       return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
               .getCompanyInfo(adCode, cityCode, lat, lng)
               .map(new HttpResultFunc2<>())
               .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Same client, mapping and threading as the company calls, but it takes no arguments and
     * yields an Integer.
     */
    @Override
    public Observable<Integer> loadModeType() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getModeType()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
}
