/*
 * Defines how the coupon screen, its presenter and its model work together. The presenter takes
 * paging and location requests. The model returns an Observable of coupon results. The view
 * exposes an RxManager and receives the result to show.
 */
package com.evterel.personal.contract;

import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;

import java.util.List;

import rx.Observable;

public interface CouponContract {

    interface Presenter {
        void couponList(long companyId, String serviceType, int page,int pageSize);
        void personcouponList(double Lat, double Lng, int page, int size);
    }

    interface View {
        RxManager getRxManager();
        void showCouponList(EmResult2<List<CouonListinfo>> coupons);
    }

    interface Model {
        Observable<EmResult2<List<CouonListinfo>>> personcouponList(double Lat, double Lng, int page, int size);
    }
}
