/*
 * Drives the coupon list screen: it asks CouponModel for a page of coupons near a location and
 * hands the result to the view. The subscription is registered with the view's RxManager. Both
 * success and error end in a single showCouponList call, with null standing for the error case.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.Log;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.model.CouponModel;

import java.util.List;

public class CouponListPresenter implements CouponContract.Presenter {

    private CouponContract.View view;
    private CouponModel model;
    private Context context;

    public CouponListPresenter(Context context, CouponContract.View view) {
        this.view = view;
        this.context = context;
        // The presenter builds its own model from the same context, so no model has to be
        // injected.
        model = new CouponModel(context);
    }


    @Override
    public void personcouponList(double Lat, double Lng, int page, int size) {
        // Adding the subscription to the view's RxManager leaves its lifetime to the view; the
        // request starts as soon as subscribe runs here.
        view.getRxManager().add(
                model.personcouponList(Lat, Lng, page, size)
                        .subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<EmResult2<List<CouonListinfo>>>() {
                            @Override
                            public void onNext(EmResult2<List<CouonListinfo>> coupons) {
                                Log.e("SelectCouponActivity","第4步");
                                view.showCouponList(coupons);
                            }

                            @Override
                            public void onError(int code) {
                                // On any error code the view receives null instead of a result, so
                                // showCouponList must treat null as a failed load.
                                view.showCouponList(null);
                            }
                        }))
        );
    }

    @Override
    public void couponList(long companyId, String serviceType, int page, int pageSize) {

    }
}
