package com.garvoza.pinche.mvp.pinche;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.R;
import com.google.gson.Gson;

/**
 * A carpool order's screen, opened from its status notification with extra "pincheOrder" (the
 * order's JSON); the trip itself runs in the carpool web tab.
 */
public class FlowActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_flow;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.trip_flow_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        PincheOrder order = new Gson().fromJson(getIntent().getStringExtra("pincheOrder"), PincheOrder.class);
        ((TextView) findViewById(R.id.flow_order)).setText(order == null ? "" : "订单号:" + order.orderId);
    }
}
