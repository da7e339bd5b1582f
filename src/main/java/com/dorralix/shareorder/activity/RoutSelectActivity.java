/*
 * Lists share lines from the server and, when one is tapped, asks the server for a seat on it; on
 * success it sets RESULT_OK and closes. initViews loads the lines into two parallel collections.
 * routes holds the ShareRoute objects and the adapter holds their display strings, in the same
 * order, so a tapped row's position finds its route id. Both requests are added to mRxManager, the
 * base activity's holder of subscriptions.
 */
package com.dorralix.shareorder.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorralix.shareorder.R;
import com.dorralix.shareorder.ShareApiService;
import com.dorralix.shareorder.bean.ShareOrder;
import com.dorralix.shareorder.bean.ShareRoute;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.CommonUtil;
import com.evterel.component.widget.CusToolbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Line selection for ShareOrderListActivity (request 2448): lists the share lines; picking one
 * takes a seat (a new order to pay) and returns RESULT_OK.
 */
public class RoutSelectActivity extends RxBaseActivity {
    /**
     * Kept in step with the adapter by showRoutes; a click reads the id at the row's position
     * here.
     */
    private final List<ShareRoute> routes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rout_select;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("线路选择");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ListView list = findViewById(R.id.route_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // position indexes routes directly, which holds because showRoutes fills both lists from
        // the same data in one pass.
        list.setOnItemClickListener((parent, view, position, id) -> select(routes.get(position).id));
        Observable<List<ShareRoute>> ob = api().routes()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<List<ShareRoute>>(this, true, true, this::showRoutes)));
    }

    private void showRoutes(List<ShareRoute> data) {
        // Both lists are cleared first, so a null response leaves an empty list rather than stale
        // rows.
        routes.clear();
        adapter.clear();
        if (data == null) {
            return;
        }
        routes.addAll(data);
        for (ShareRoute r : data) {
            adapter.add(r.name + "  ¥" + CommonUtil.d2s(r.price, "0.00") + "\n" + r.startStation + " → " + r.endStation);
        }
    }

    private void select(long routeId) {
        Observable<ShareOrder> ob = api().selectRoute(routeId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<ShareOrder>(this, true, false, order -> {
            // The created order is not passed back; the opener only learns that a seat was taken
            // and must reload its own list.
            setResult(RESULT_OK);
            finish();
        })));
    }

    /**
     * A service instance is built on each call, for the configured host.
     */
    private static ShareApiService api() {
        return ApiManager.getInstance().createApi(Config.HOST, ShareApiService.class);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
