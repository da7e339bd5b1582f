package com.quanora.zhuanche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.quanora.zhuanche.R;

/**
 * Where a scanned driver code leads (ScanActivity, route /zhuanche/ScanCreationOrderActivity): the
 * order screen for the driver of String extra "driverId".
 */
@Route(path = "/zhuanche/ScanCreationOrderActivity")
public class ScanCreationOrderActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.zhuanche_activity_scan_creation_order;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.scan_order_toolbar);
        toolbar.setTitle("扫码下单").setLeftBack(v -> finish());
        TextView driver = findViewById(R.id.scan_order_driver);
        driver.setText("司机编号:" + getIntent().getStringExtra("driverId"));
    }
}
