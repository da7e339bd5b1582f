/*
 * Shows a fee breakdown as a list. initViews reads the extras, builds the DetailAdapter, then
 * takes one of two paths. A finished trip fetches its FeeDetail by order id. An estimate parses
 * the "data" extra. Either path ends in show, which flattens the FeeDetail into IType rows and
 * gives them to the adapter.
 */
package com.quanora.zhuanche.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.adapter.DetailAdapter;
import com.quanora.zhuanche.entity.AdapterBottomBean;
import com.quanora.zhuanche.entity.AdapterHeaderBean;
import com.quanora.zhuanche.entity.AdapterSubBottomBean;
import com.quanora.zhuanche.entity.AdapterSubtitleBean;
import com.quanora.zhuanche.entity.AdapterTitleBean;
import com.quanora.zhuanche.entity.FeeDetail;
import com.quanora.zhuanche.interfaces.IType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fee breakdown: of an estimate (extra "data", the FeeDetail JSON, with "isFinish" false) or
 * of a finished trip (extra "orderId", with "isFinish" true, asked from the server).
 */
public class FeeDetailActivity extends RxBaseActivity {
    /**
     * Created in initViews before either path can reach show, so show can always use it.
     */
    private DetailAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fee_detail;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle("费用明细").setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A missing "isFinish" means false and a missing "orderId" means 0, so an intent without
        // extras takes the estimate path.
        boolean isFinish = getIntent().getBooleanExtra("isFinish", false);
        long orderId = getIntent().getLongExtra("orderId", 0);
        adapter = new DetailAdapter(this, isFinish);
        // The order id is set on both paths; on the estimate path it is normally 0.
        adapter.setOrderId(orderId);
        RecyclerView list = findViewById(R.id.fee_detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        if (isFinish) {
            // The request runs on io and answers on the main thread, with loading shown. Its
            // subscription is held by mRxManager, and this::show is the listener for the mapped
            // FeeDetail.
            mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                    .feeDetail(orderId)
                    .map(new HttpResultFunc2<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(this, true, false, this::show)));
        } else {
            // Gson returns null for a null or empty string, so a missing "data" extra ends in the
            // toast below and an empty list.
            FeeDetail detail = new Gson().fromJson(getIntent().getStringExtra("data"), FeeDetail.class);
            if (detail == null) {
                ToastUtil.showMessage(this, "数据发生错误,请稍候再试");
                return;
            }
            show(detail);
        }
    }

    /** Rows: the model, each charge with its sub rows, the total, then the amount and its note. */
    private void show(FeeDetail detail) {
        // Two fixed decimals, so 23.5 prints as "23.50" and 8 as "8.00".
        DecimalFormat df = new DecimalFormat("0.00");
        List<IType> rows = new ArrayList<>();
        rows.add(new AdapterHeaderBean(detail.modelName));
        // A null items list, or a null sub list, simply adds no rows.
        if (detail.items != null) {
            for (FeeDetail.Item item : detail.items) {
                rows.add(new AdapterTitleBean(item.key, item.value));
                if (item.sub != null) {
                    for (FeeDetail.Item sub : item.sub) {
                        rows.add(new AdapterSubtitleBean(sub.key, sub.value));
                    }
                }
            }
        }
        // Example: one charge with one sub charge gives five rows: header, title, subtitle, this
        // total row, then the bottom row.
        rows.add(new AdapterSubBottomBean("#333333", 16, "合计", df.format(detail.totalFee) + "元"));
        // The bottom row carries the note, the budget amount in the same two-decimal form, and the
        // chargingId.
        rows.add(new AdapterBottomBean(detail.desc, df.format(detail.budget) + "元", detail.chargingId));
        adapter.setModuleName(detail.modelName);
        // Replaces whatever rows the adapter held before.
        adapter.setData(rows);
    }
}
