/*
 * Lists the company areas the server returns and lets the passenger pick one. initViews fetches
 * the list off the main thread and fills two parallel collections: regions holds the items and
 * adapter holds their labels, so a row's position indexes both. A tap saves the chosen item to
 * preferences, posts it on the EventBus and closes the screen. Leaving by the back arrow saves and
 * posts nothing.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.common.entity.RegionItem;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Region (city) select (JumpUtil.jumpToRegionSelect): the company areas of this app from the
 * server. A pick becomes the chosen company (SP_COMPANY_INFO, companyId) and is posted as
 * RegionChangeEvent for the home screens and the special-car map.
 */
public class RegionSelectActivity extends RxBaseActivity {
    /**
     * Kept in the same order as the adapter's rows, because pick reads it by the clicked position;
     * the two must always be cleared and filled together.
     */
    private final List<RegionItem> regions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_region_select;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.home_region_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ListView list = findViewById(R.id.region_list);
        // Backed by its own growable list, so the later clear and add calls work on it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(regions.get(position)));

        // The request runs on an io thread and its result is handled on the main thread, where the
        // list view may be touched; the subscription is kept in mRxManager with the screen's
        // others.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getRegionList()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, true, (List<RegionItem> items) -> {
                    regions.clear();
                    regions.addAll(items);
                    // Replaces the rows rather than appending to them. A row reads city, a space,
                    // then area: a city "North" with area "East" shows as "North East".
                    adapter.clear();
                    for (RegionItem item : items) {
                        adapter.add(item.city + " " + item.area);
                    }
                })));
    }

    private void pick(RegionItem region) {
        // The whole item is stored as JSON and its id separately. apply writes to disk in the
        // background but changes the in-memory values at once, so receivers of the event below
        // already read the new company.
        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(region))
                .putLong("companyId", region.id).apply();
        EventBus.getDefault().post(new RegionChangeEvent(region));
        finish();
    }
}
