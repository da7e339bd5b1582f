package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

/**
 * Real-name page opened from the settings: shows the status handed over in "confirmYorN"
 * ("isConfirm" confirmed, "noConfirm" or none not confirmed).
 */
public class TrueNameConfirmActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_simple;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("实名认证");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        boolean confirmed = "isConfirm".equals(getIntent().getStringExtra("confirmYorN"));
        ((TextView) findViewById(R.id.p_simple_text)).setText(confirmed ? "已完成实名认证" : "未实名认证");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
