/*
 * Hosts one ZhuancheFragment and hands it the intent's extras as arguments. While started, the
 * activity passes location fixes and pushed order-status, driver-location and running-price events
 * straight to that fragment. The toolbar back icon and the system back key both tap the fragment's
 * click view, so the fragment decides what leaving means. The toolbar's right text is either blank
 * or a trip-share entry that opens a security dialog built from the fragment's current order.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.projcet.hf.securitycenter.dialog.MainDialog;
import cn.projcet.hf.securitycenter.entity.SecOrderInfo;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.quanora.zhuanche.R;

public class ZhuancheActivity extends RxBaseActivity implements OrderChangeObserver, LocObserver {

    private ZhuancheFragment zhuancheFragment;
    private CusToolbar toolbar;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The keep-screen-on flag lasts only while this window is shown; it is set before any
        // content is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        zhuancheFragment = new ZhuancheFragment();
        Bundle bundle = new Bundle();
        // The order JSON extra is copied as-is, so the fragment gets null under this key when the
        // extra is absent.
        bundle.putString("zhuancheOrder", getIntent().getStringExtra("zhuancheOrder"));
        // An orderId of 0 counts as absent, so the key is added only for a real id; for example,
        // 1024 is copied and 0 is skipped.
        if (getIntent() != null && getIntent().getLongExtra("orderId", 0) != 0) {
            bundle.putLong("orderId", getIntent().getLongExtra("orderId", 0));
        }
        zhuancheFragment.setArguments(bundle);
        // replace() puts the fragment into zhuanche_fl, and commit() runs it later, so the
        // fragment is not attached yet when initViews returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.zhuanche_fl, zhuancheFragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhuanche_layout;
    }

    /**
     * true shows empty right text with a do-nothing listener, which hides sharing for booked
     * orders; false shows the share entry.
     */
    public void setShareOnClickListener(boolean isBook) {
        if (isBook) {
            toolbar.setRightText("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            toolbar.setRightText("行程分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read from the fragment at tap time, so it reflects the latest
                    // state; before the fragment has one, the tap does nothing.
                    if (getZhuancheOrder() == null) {
                        return;
                    }
                    // The encryption password and auth token come from app preferences and go to
                    // the dialog alongside the Config constants.
                    String password = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
                    String authToken = XApp.getMyPreferences().getString("sp_token", "");
                    SecOrderInfo secOrderInfo = new SecOrderInfo();
                    // Driver, vehicle and order fields are copied one by one; vehicleVo is
                    // dereferenced directly, so the order must carry it.
                    secOrderInfo.driverId = getZhuancheOrder().driverId;
                    secOrderInfo.driverName = getZhuancheOrder().driverNickName;
                    secOrderInfo.star = getZhuancheOrder().getDriverStar();
                    secOrderInfo.brand = getZhuancheOrder().vehicleVo.brand;
                    secOrderInfo.model = getZhuancheOrder().vehicleVo.model;
                    secOrderInfo.vehicleColor = getZhuancheOrder().vehicleVo.vehicleColor;
                    secOrderInfo.vehicleNo = getZhuancheOrder().vehicleVo.vehicleNo;
                    secOrderInfo.portraitPath = getZhuancheOrder().getDriverPhoto();
                    secOrderInfo.photo = getZhuancheOrder().vehicleVo.photo;
                    secOrderInfo.driverPhone = getZhuancheOrder().driverPhone;
                    secOrderInfo.appointTime = getZhuancheOrder().bookTime;
                    secOrderInfo.appointAddress = getZhuancheOrder().getStartAddr();
                    secOrderInfo.endAddress = getZhuancheOrder().getEndAddr();
                    secOrderInfo.orderNo = getZhuancheOrder().orderNo;
                    secOrderInfo.serviceType = getZhuancheOrder().serviceType;
                    secOrderInfo.status = getZhuancheOrder().status;
                    secOrderInfo.orderId = getZhuancheOrder().orderId;

                    // The arguments are positional; getLastLoc() is called once for each of
                    // address, latitude and longitude.
                    MainDialog dialog = new MainDialog(ZhuancheActivity.this,
                            EmUtil.getPasId(), Config.APP_KEY, password,
                            authToken, (int) getZhuancheOrder().orderId, secOrderInfo,
                            XApp.getMyPreferences().getString("passenger_phone", ""),
                            EmUtil.getLastLoc().address,
                            EmUtil.getLastLoc().latitude,
                            EmUtil.getLastLoc().longitude,
                            Config.QQ_APP_ID,
                            Config.WX_APP_ID,
                            XApp.getMyPreferences().getString("passenger_name", ""),
                            Config.HOST, Config.H5_HOST);
                    // The order's security dialog; its share entry opens the trip share.
                    dialog.show();
                }
            });
        }

    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        // The default toolbar title is replaced only by a non-empty title extra.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }
        // The back icon goes through the same performClick path as the system back key.
        toolbar.setLeftIcon(R.mipmap.center_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

    }

    public void setToolbarText(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Returns null until initViews has created the fragment; otherwise it returns whatever order
     * the fragment currently holds.
     */
    public ZhuancheOrder getZhuancheOrder() {
        if (zhuancheFragment == null) {
            return null;
        }
        return zhuancheFragment.getZhuancheOrder();
    }

    /**
     * Simulates a tap on the view the fragment supplies, so the fragment's own listener handles
     * leaving the screen.
     */
    public void performClick() {
        zhuancheFragment.getClickView().performClick();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity never finishes by itself on back.
        performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (zhuancheFragment != null) {
            // The fragment's visibility hooks follow the activity's pause and resume, so its work
            // can stop while hidden.
            zhuancheFragment.onInvisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (zhuancheFragment != null) {
            zhuancheFragment.onTryVisible();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observers are added in onStart and removed in onStop, so pushes reach the fragment only
        // while started; both singletons keep a reference until deleteObserver runs.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    @Override
    public void receiveLoc(EmLoc emLoc) {
        // Location fixes are passed on unchanged; the null check covers callbacks before
        // initViews.
        if (zhuancheFragment != null) {
            zhuancheFragment.receiveLoc(emLoc);
        }
    }

    @Override
    public void onOrderStatusChange(long orderId, int status, String serviceType) {
        if (zhuancheFragment != null) {
            // Status pushes carry the orderId and serviceType, so the fragment can ignore other
            // orders.
            zhuancheFragment.onOrderStatusChange(orderId, status, serviceType);
        }
    }

    @Override
    public void onDriverLocChange(long orderId, double latitude, double longitude, float bearing, String serviceType) {
        if (zhuancheFragment != null) {
            zhuancheFragment.onDriverLocChange(orderId, latitude, longitude, bearing, serviceType);
        }
    }

    @Override
    public boolean isEnableSwipe() {
        // Swipe-to-go-back is turned off, so leaving goes through the back handling above.
        return false;
    }

    @Override
    public void onRunningPriceChange(String runningPrice) {
        // The running price is passed on as the pushed string, without parsing.
        if (zhuancheFragment != null) {
            zhuancheFragment.onRunningPriceChange(runningPrice);
        }
    }
}
