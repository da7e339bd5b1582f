/*
 * Loads the passenger's profile for the real-name confirmation view. getPassengerInfo builds the
 * request, passes the answer through HttpResultFunc2, runs it on io and switches to the main
 * thread. It then hands the resulting PassengerInfoResult to the view's showPassengerInfo. The
 * subscription goes into the manager that the view supplies, next to the view's other
 * subscriptions.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the passenger's profile from the server for the real-name status.
 */
public class IdentityConfirmYesOrNotPresenterImpl implements IdentityConfirmYesOrNotContract.Presenter {
    /**
     * Used only to construct the MySubscriber for each request.
     */
    private final Context context;
    private final IdentityConfirmYesOrNotContract.IdentityConfirmView view;

    public IdentityConfirmYesOrNotPresenterImpl(Context context, IdentityConfirmYesOrNotContract.IdentityConfirmView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getPassengerInfo(long passengerId) {
        Observable<PassengerInfoResult> ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPassengerInfo(passengerId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Subscribed with both booleans false; per the note on ScanCreationOrderActivity.run, the
        // first is whether loading is shown. The method reference is the listener that receives
        // the PassengerInfoResult.
        view.getManager().add(ob.subscribe(new MySubscriber<PassengerInfoResult>(context, false, false,
                view::showPassengerInfo)));
    }
}
