/*
 * Fills the shared simple layout with a toolbar title, a back icon that finishes the activity, and
 * one line of text showing the phone field of EmUtil.getPassengerInfo().
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.R;

/**
 * Account and security page opened from the settings: the phone number the account is bound to.
 */
public class AccountAndSafeActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        // Uses the same layout as the other settings detail pages.
        return R.layout.activity_p_simple;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("账号与安全");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.p_simple_text)).setText("绑定手机号: " + EmUtil.getPassengerInfo().phone);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
