/*
 * Shows the passenger's coupons in a paged, pull-to-refresh list. Tapping a coupon sets the
 * activity result with that coupon's id. The SwipeRecyclerView's refresh and load-more callbacks
 * reset or advance the page and then ask CouponListPresenter for that page, using the last known
 * location. The presenter calls back into showCouponList. That method merges the page into
 * listData, decides whether another page exists, and toggles the empty-state image, which also
 * works as a retry button.
 */
package com.evterel.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.entity.CouonListinfo;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.evterel.personal.adapter.CouponsAdapter;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.presenter.CouponListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends RxBaseActivity implements CouponContract.View {


    /**
     * The 1-based page currently requested; onRefresh resets it to 1, and onLoadMore increments it
     * before each request.
     */
    private int page = 1;
    /**
     * The page size sent to the presenter and used in showCouponList to decide whether more pages
     * remain.
     */
    private int size = 10;
    private ImageView emptyImg;//空信息图片
    /**
     * Accumulates every loaded page; it is cleared only when a page-1 result arrives.
     */
    private List<CouonListinfo> listData = new ArrayList<>();
    private EmLoc myLoc;//经纬度
    private CouponsAdapter adapter;
    CouponListPresenter presenter;
    public SwipeRecyclerView recyclerView;
    String serviceType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_base_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // This is set to a fixed non-blank value, so the StringUtils.isNotBlank check in
        // initAdapter always attaches the selection listener.
        serviceType = "youhuiquan";
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.icon_iv).setOnClickListener(view -> {
            finish();
        });
        ((TextView) toolbar.findViewById(R.id.toolbar_tv)).setText("优惠券");
        emptyImg = findViewById(R.id.empty_img);
        recyclerView = findViewById(R.id.recyclerView);
        presenter = new CouponListPresenter(this, this);
        this.initAdapter();
    }
    public void initAdapter() {
        Log.e("SelectCouponActivity","第0步");
        adapter = new CouponsAdapter(SelectCouponActivity.this,serviceType);
        if (StringUtils.isNotBlank(serviceType)){
            // A tap stores RESULT_OK with the coupon id for the caller but does not close the
            // screen.
            adapter.setListener(listinfo -> {
                Intent intent = new Intent();
                intent.putExtra("couponId",listinfo.id);
                setResult(Activity.RESULT_OK,intent);
            });
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectCouponActivity.this,
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        Log.e("SelectCouponActivity","第1步");
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                setRefresh();
            }

            @Override
            public void onLoadMore() {
                page++;
                setRefresh();
            }
        });
        // Puts the list into its refreshing state on open; the empty-image retry makes the same
        // call.
        recyclerView.setRefreshing(true);

    }


    /**
     * Reads the last cached location each time, so every page request carries the current
     * coordinates alongside page and size.
     */
    public void setRefresh(){

        myLoc = EmUtil.getLastLoc();
        presenter.personcouponList(myLoc.latitude,myLoc.longitude,page,size);
        Log.e("SelectCouponActivity","第2步");
    }

    @Override
    public RxManager getRxManager() {
        // mRxManager is not declared here, so it comes from RxBaseActivity; the presenter gets it
        // through this contract method.
        return mRxManager;
    }


    @Override
    public void showCouponList(EmResult2<List<CouonListinfo>> listinfoEmResult) {
        // The refresh or load-more indicator is stopped first, even when the result is null.
        recyclerView.complete();//刷新完成状态
        if (listinfoEmResult == null) {
            showErr(0);
            return;
        }
        // A page-1 response replaces the list, while later pages are appended to what is already
        // shown.
        if (page == 1) {
            listData.clear();
        }
        if(listinfoEmResult.getData()!=null){

            for(CouonListinfo listinfo : listinfoEmResult.getData()){
                listData.add(listinfo);
            }

        }

        // More pages exist while the total is greater than the items requested so far. For
        // example, with a total of 23 and a size of 10, page 2 gives 23 > 20, so load-more stays
        // on; page 3 gives 23 > 30, which is false, so it turns off.
        if (listinfoEmResult.getTotal() > page * size) {//下一页还有数据
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setLoadMoreEnable(false);
        }

        adapter.setList(listData);

        // The check uses the accumulated list, so an empty later page still leaves earlier coupons
        // visible.
        if (listData.size() == 0) {
            showErr(0);
        } else {
            hideErr();
        }
    }

    private void showErr(int type) {
        recyclerView.complete();
        emptyImg.setVisibility(View.VISIBLE);
        // Tapping the empty image hides it and restarts loading through setRefreshing.
        emptyImg.setOnClickListener(view -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        emptyImg.setVisibility(View.GONE);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
