/*
 * Fetches one page of coupons for the current passenger near a given location. It returns an
 * Observable that does the network work on the io scheduler and delivers results on the Android
 * main thread.
 */
package com.evterel.personal.model;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.contract.CouponContract;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponModel implements CouponContract.Model {

    private Context context;

    public CouponModel(Context context) {
        this.context = context;
    }

    @Override
    public Observable<EmResult2<List<CouonListinfo>>> personcouponList(double Lat, double Lng, int page, int size) {
        // The passenger id and app key come from EmUtil, not from the caller. HttpResultFunc3 is
        // applied as a filter, so a result it rejects is dropped and the subscriber gets no onNext
        // for it.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .personcouponList(EmUtil.getPasId(), Lat, Lng,EmUtil.getAppKey(), page, size)
                .filter(new HttpResultFunc3<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
