/*
 * Loads what the recharge screen shows. rechargeConfigure fetches the preset amounts and gives the
 * whole RechargeConfig to view.showPaySet. getPassengerMoney fetches the account and gives only
 * its data to view.showPassengerMoney. Both requests run on io, answer on the main thread and
 * register their subscription with the view's RxManager. Neither call depends on the other, so
 * they may be made in either order.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.RechargeContract;
import com.evterel.personal.entity.MyMoneyBeanResult;
import com.evterel.personal.entity.RechargeConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Recharge presenter: the preset amounts and the passenger's balance from the server.
 */
public class RechargePresenter implements RechargeContract.Presenter {
    private final Context context;
    private final RechargeContract.View view;

    public RechargePresenter(Context context, RechargeContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Builds the PersenalService client for Config.HOST each time a request is made.
     */
    private static PersenalService api() {
        return ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);
    }

    @Override
    public void rechargeConfigure() {
        // filter, unlike map, lets an answer through only when HttpResultFunc accepts it, and
        // keeps the whole RechargeConfig. showPaySet therefore gets the wrapper, with the four
        // presets in its object field.
        Observable<RechargeConfig> ob = api().rechargeConfigure()
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        view.getRxManager().add(ob.subscribe(new MySubscriber<RechargeConfig>(context, false, false,
                view::showPaySet)));
    }

    @Override
    public void getPassengerMoney(long passengerId) {
        Observable<MyMoneyBeanResult> ob = api().finance(passengerId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Only data, the MyMoneyBean holding presentBalance in yuan, reaches the view; the
        // EmResult wrapper stops here.
        view.getRxManager().add(ob.subscribe(new MySubscriber<MyMoneyBeanResult>(context, false, false,
                result -> view.showPassengerMoney(result.data))));
    }
}
