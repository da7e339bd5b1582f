/*
 * Lists four runtime permissions, one line each, with whether each is currently granted, in the
 * shared simple layout.
 */
package com.evterel.personal.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

/**
 * System permissions page opened from the settings: whether each permission the app asks for is
 * granted.
 */
public class SystemPermissionActivity extends RxBaseActivity {
    /**
     * Each row pairs a permission name with the label shown for it.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.ACCESS_FINE_LOCATION, "位置信息"},
            {Manifest.permission.CALL_PHONE, "拨打电话"},
            {Manifest.permission.CAMERA, "相机"},
            {Manifest.permission.READ_CONTACTS, "通讯录"}};

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_simple;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("系统权限");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        // Each line ends in a newline, and trim removes the last one. For example, with only the
        // camera granted, the third of the four lines reads as granted.
        StringBuilder text = new StringBuilder();
        for (String[] p : PERMISSIONS) {
            // Reads the grant state at the time initViews runs; nothing in this class updates the
            // text later.
            boolean granted = ContextCompat.checkSelfPermission(this, p[0]) == PackageManager.PERMISSION_GRANTED;
            text.append(p[1]).append(granted ? ": 已开启\n" : ": 未开启\n");
        }
        ((TextView) findViewById(R.id.p_simple_text)).setText(text.toString().trim());
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
