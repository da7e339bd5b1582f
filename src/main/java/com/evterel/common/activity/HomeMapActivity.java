/*
 * Builds the passenger home screen: a tab bar of services, each backed by a fragment that is
 * created by class name, plus a coupon dialog fed from the server. On start it registers with
 * EventBus and fetches coupons for the passenger's last location. The coupon rows go to
 * FirstDialog, and a FirstEvent from that dialog triggers the use-coupon request. setHomeInfo
 * rebuilds the tabs, and selecting a tab maps its HomeInfo value to one fragment, which
 * changeFragment shows while hiding the previous one. The currentFragment field ties these steps
 * together: position lookup, back handling, visibility callbacks and dialog checks all compare it
 * by identity with the service fragments.
 */
package com.evterel.common.activity;

import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.FirstEvent;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.SecondEvent;
import com.evterel.common.entity.coupondirect;
import com.evterel.common.entity.couponratio;
import com.evterel.common.entity.enoughcoupon;
import com.evterel.common.utils.JumpUtil;
import com.evterel.common.widget.FirstDialog;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeMapActivity extends BaseHomeActivity {
    private TabLayout homeMapTl;
    private LinearLayout homeMapDispatch;

    /**
     * The four service fragments are compared with currentFragment by reference throughout, so
     * each must stay one instance for the life of the activity.
     */
    private RxBaseFragment currentFragment, zhuancheFragment, dzBusFragment, pincheFragment, airLineFragment;
    private HomeInfo homeInfo;
    /**
     * The list the tabs were last built from; setTabLayout compares it with equals to skip
     * rebuilding when the same services arrive again.
     */
    private List<HomeInfo> currentList;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private SexInfoDialog dialog;
    private List<HomeInfo> homeInfoList;//所拥有的服务列表
    public FirstDialog firstDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        homeMapTl = findViewById(R.id.home_map_tl);
        homeInfoList = new ArrayList<>();
        // Registered once here and unregistered after the first FirstEvent or SecondEvent, so each
        // activity instance handles only one coupon dialog result; onDestroy unregisters it when
        // no such event came.
        EventBus.getDefault().register(this);
        findView();
        getCouponsList();


    }

    /**
     * Stores the dialog in firstDialog so that both EventBus handlers can dismiss it later.
     */
    public void showCouponDialog(ArrayList<ArrayList<String>> childs) {
        firstDialog = new FirstDialog(HomeMapActivity.this, childs);
        firstDialog.show();

    }


    /**
     * 优惠券弹窗中选择优惠券后的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.e("孙悟空", String.valueOf(event.getIntMsg()));
        // This assumes showCouponDialog has already created firstDialog. Both events are expected
        // only from that dialog.
        firstDialog.dismiss();
        EventBus.getDefault().unregister(this);
        // The chosen coupon id and its validity time from the dialog are passed straight on to the
        // server request.
        sendchose(event.getIntMsg(),event.getvalidTime());
    }


    /**
     * 优惠券弹窗关闭的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecondEvent event) {
        firstDialog.dismiss();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Sends the use-coupon request for the current passenger on the io scheduler and delivers the
     * result on the main thread; the response message is only logged.
     */
    public void sendchose(long id , String time) {
        Observable<EmResult2<Object>> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .useCoupon(String.valueOf(EmUtil.getPasId()), String.valueOf(id),time)
                .filter(new HttpResultFunc3<EmResult2<Object>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Adding the subscription to the Rx manager ties its lifetime to this activity.
        getRxManager().add(observable.subscribe(new MySubscriber<>(this, false, false, new NoErrSubscriberListener<EmResult2<Object>>() {
            @Override
            public void onNext(EmResult2<Object> data) {
                Log.e("大炮一响黄金万两", data.getMessage());
            }
        })));

    }


    /**
     * Fetches the passenger's coupons for the last known location and converts each coupon into a
     * row of strings for the dialog.
     */
    public void getCouponsList() {
        EmLoc loc = EmUtil.getLastLoc();

        Observable<EmResult2<List<CouonListinfo>>> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getcouponList(EmUtil.getPasId(), loc.latitude, loc.longitude, EmUtil.getAppKey())
                .filter(new HttpResultFunc3<EmResult2<List<CouonListinfo>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        getRxManager().add(observable.subscribe(new MySubscriber<>(this, false, false, new NoErrSubscriberListener<EmResult2<List<CouonListinfo>>>() {
            @Override
            public void onNext(EmResult2<List<CouonListinfo>> data) {
                // Only code 1 leads to the dialog; any other code is ignored. With code 1 the
                // dialog opens even when the list is empty.
                if (data.getCode() == 1) {
                    int size = data.getData().size();
                    ArrayList<ArrayList<String>> childs = new ArrayList();
                    for (int i = 0; i < size; i++) {
                        ArrayList<String> child = new ArrayList<>();
                        // endTime is read as seconds since the epoch, so multiplying by 1000 gives
                        // the milliseconds that Date expects.
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data.getData().get(i).endTime) * 1000));
                        Log.e("山东舰", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(data.getData().get(i).endTime) * 1000))));
                        String couponId = String.valueOf(data.getData().get(i).couponId);
                        String type = String.valueOf(data.getData().get(i).couponType);
                        String couponText = data.getData().get(i).couponText;
                        String displayPosition = String.valueOf(data.getData().get(i).displayPosition);
                        String validTime = String.valueOf(data.getData().get(i).validTime);

                        String price = null;
                        String description = null;
                        String unit = "元";
                        String enchant = "";
                        Gson gson = new Gson();
                        // couponType 1 is a direct discount, 2 a ratio discount and 3 a tiered
                        // discount; each parses couponText as JSON into a different shape.
                        if (type.equals("1")) {
                            description = "无门槛立减" + gson.fromJson(couponText, coupondirect.class).getprice() + "元";
                            type = "直减券";
                            unit = "元";  //直减券元
                            price = String.valueOf(gson.fromJson(couponText, coupondirect.class).getprice());
                        } else if (type.equals("2")) {
                            description = "满" + gson.fromJson(couponText, couponratio.class).getthreshold() + "元可用，最高减" + gson.fromJson(couponText, couponratio.class).getlimit() + "元";
                            // The stored ratio is divided by 10 to get the value shown with the
                            // unit 折.
                            price = String.valueOf(gson.fromJson(couponText, couponratio.class).getratio() / 10);
                            type = "折扣券";   //折扣券  折
                            unit = "折";
                            enchant = "";
                        } else if (type.equals("3")) {
                            // For tiered coupons, couponText holds a JSON array of tiers, read
                            // through a TypeToken because the target is a generic List.
                            List<enoughcoupon> list = gson.fromJson(couponText, new TypeToken<List<enoughcoupon>>() {
                            }.getType());
                            String enoughszhekou = "";
                            // Each tier adds "满X减Y," to the description; price ends as the largest
                            // amount among the tiers.
                            for (int ia = 0; ia < list.size(); ia++) {
                                enoughszhekou = enoughszhekou + "满" + list.get(ia).getEnoughPrice() + "减" + list.get(ia).getprice() + ",";
                                description = enoughszhekou;
                                if (price == null || list.get(ia).getprice() > Double.parseDouble(price)) {
                                    price = String.valueOf(list.get(ia).getprice());
                                }
                            }

                            // With tiers (100, 10) and (200, 25), the description becomes
                            // "满100减10,满200减25,(不叠加)", and the price comes from the 25 tier.
                            description = description + "(不叠加)";  //满减券
                            type = "满减券";
                            enchant = "最高可减";
                        } else {
                            // Any other coupon type still produces a row, but with null price,
                            // unit, description and enchant.
                            price = null;
                            description = null;
                            enchant = null;
                            unit = null;
                        }

                        // The order of these nine entries (price, unit, description, type label,
                        // end time, id, enchant, display position, valid time) is the positional
                        // layout handed to FirstDialog.
                        child.add(price);
                        child.add(unit);
                        child.add(description);
                        child.add(type);
                        child.add(time);
                        child.add(couponId);
                        child.add(enchant);
                        child.add(displayPosition);
                        child.add(validTime);
                        childs.add(child);
                    }
                   showCouponDialog(childs);
                }
            }
        })));

    }

    @Override
    protected void onDestroy() {
        // This check is needed because the coupon event handlers may already have unregistered,
        // and unregistering twice is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDialogDismiss(int type) {
        // A dismissed dialog hands control back to the dialog check for the special-car fragment.
        showDialog();
    }

    private void findView() {
        homeMapDispatch = findViewById(R.id.home_map_dispatch);
        homeMapDispatch.setClickable(true);//禁止事件穿透

        // Tapping the region title opens region selection.
        findViewById(R.id.home_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jumpToRegionSelect(HomeMapActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the null checks inside create each fragment only once.
        initFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Fragment", "onPause");
        if (currentFragment != null) {
            // Pairs with the onTryVisible call made when a fragment is shown, so the visible
            // fragment learns that the activity went to the background.
            currentFragment.onInvisible();
        }
    }

    /**
     * The fragments are loaded by class name. If a module is not in the build, its field stays
     * null and getFragment returns null for that service, which shows the toast. The null checks
     * keep the same instances across repeated onResume calls.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWindow", true);
        if (zhuancheFragment == null) {
            zhuancheFragment = newFragment("com.quanora.zhuanche.mvp.ZhuancheFragment");
            // Only the special-car fragment receives the isWindow argument.
            if (zhuancheFragment != null) zhuancheFragment.setArguments(bundle);
        }
        if (dzBusFragment == null) {
            //集成微站
            dzBusFragment = newFragment("com.garvoza.dzbus.fragment.DzBusFragment");
        }
        if (pincheFragment == null) {
            //集成顺风车
            pincheFragment = newFragment("com.garvoza.pinche.fragment.PinCheWebFragment");
        }
        if (airLineFragment == null) {
            airLineFragment = newFragment("com.garvoza.airline.fragments.AirLineFragment");
        }
    }

    /** A fragment by class name, or null when its module is not in the build. */
    private RxBaseFragment newFragment(String className) {
        try {
            // This needs a public no-argument constructor; a class that lacks one is caught and
            // treated like a missing module.
            return (RxBaseFragment) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    @Override
    public void setHomeInfo(List<HomeInfo> homeInfoList) {
        // An empty list switches the screen to dispatch mode through setRegion.
        this.homeInfoList = homeInfoList;
        setTabLayout(homeInfoList);
        setRegion(homeInfoList.isEmpty());
    }

    /**
     * Rebuilds the tabs only when the service list differs from the last one, then reselects the
     * tab of the fragment already on screen, or the first tab when none is shown yet.
     */
    public void setTabLayout(List<HomeInfo> homeInfoList) {
        if (currentList == null || !currentList.equals(homeInfoList)) {
            currentList = homeInfoList;
            if (homeMapTl != null) {
                // The listener is created and attached once and reads currentList, so later
                // rebuilds reuse it with the new list.
                if (tabSelectedListener == null) {
                    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            homeInfo = currentList.get(tab.getPosition());
                            changeFragment();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    };
                    homeMapTl.setOnTabSelectedListener(tabSelectedListener);
                }

                // The old tabs are cleared first so that repeated calls never duplicate tabs.
                homeMapTl.removeAllTabs();

                for (HomeInfo info : homeInfoList) {
                    TabLayout.Tab tab = homeMapTl.newTab().setText(info.getLabel());
                    // Tabs are added unselected so the listener does not fire while they are
                    // built; selection happens explicitly below.
                    homeMapTl.addTab(tab, false);
                }

                // Tab widths are adjusted after this pass, once layout has run.
                reflex(homeMapTl);

                if (homeMapTl.getTabCount() > 0) {
                    if (currentFragment == null) {
                        if (homeMapTl.getTabAt(0) != null) {
                            homeMapTl.getTabAt(0).select();//默认选中第一个服务
                        }
                    } else {
                        // getPosition returns 0 when the current fragment matches no service, so
                        // the first tab is the fallback.
                        if (homeMapTl.getTabCount() >= getPosition()) {
                            homeMapTl.getTabAt(getPosition()).select();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts to the TabLayout's queue so the tab views exist, then strips each tab's padding and
     * sets its width to the width of its text. The first tab gets a 16dp left margin, the last a
     * 16dp right margin, and each tab before the last a 32dp gap after it.
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(() -> {
            try {
                //拿到tabLayout的mTabStrip属性
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int dp16 = ScreenUtils.dip2px(HomeMapActivity.this, 16);
                int dp32 = dp16 * 2;

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);

                    //拿到tabView的mTextView属性
                    Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);

                    TextView mTextView = (TextView) mTextViewField.get(tabView);

                    tabView.setPadding(0, 0, 0, 0);

                    //测量text宽度
                    int width = mTextView.getWidth();
                    // A width of 0 means the text has not been laid out yet; measure(0, 0) uses
                    // UNSPECIFIED specs, so the measured width is the text's natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }

                    //设置tab左右间距
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;

                    if (i == 0) {
                        params.leftMargin = dp16;
                    }
                    if (i == mTabStrip.getChildCount() - 1) {
                        params.rightMargin = dp16;

                    } else {
                        params.rightMargin = dp32;

                    }

                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void setRegion(boolean dispatch) {
        CompanyInfo companyInfo = EmUtil.getCompanyInfo();
        if (TextUtils.isEmpty(companyInfo.area)) {
            cusToolbar.setTitle(EmUtil.getLastLoc().district);
        } else {
            cusToolbar.setTitle(companyInfo.area);
        }

        if (dispatch) {
            homeMapDispatch.setVisibility(View.VISIBLE);
            homeMapTl.setVisibility(View.GONE);
            // If the special-car fragment is already current, it is only told it may be visible
            // again, and no fragment transaction is made.
            if (currentFragment == zhuancheFragment) {
                currentFragment.onTryVisible();
            } else {
                // A synthetic HomeInfo with value "special" makes getFragment pick the special-car
                // fragment even though there is no tab for it.
                homeInfo = new HomeInfo();
                homeInfo.setValue("special");
                changeFragment();
            }
        } else {
            homeMapDispatch.setVisibility(View.GONE);
            homeMapTl.setVisibility(View.VISIBLE);
            if (currentFragment != null) {
                currentFragment.onTryVisible();
            }
        }
    }

    /**
     * 获取当前 Fragment 在列表中的位置
     */
    private int getPosition() {
        for (int i = 0; i < homeInfoList.size(); i++) {
            if ((currentFragment == zhuancheFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "special"))
                    || (currentFragment == dzBusFragment && (TextUtils.equals(homeInfoList.get(i).getValue(), "custom") || TextUtils.equals(homeInfoList.get(i).getValue(), "country")))
                    || (currentFragment == airLineFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "airline"))
                    || (currentFragment == pincheFragment && TextUtils.equals(homeInfoList.get(i).getValue(), "carpool"))
            ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 显示下一个选中的 Fragment
     */
    private void changeFragment() {
        // A null result means the service's value is unknown or its module is not in the build, so
        // the user sees a toast instead.
        RxBaseFragment fragment = getFragment();
        if (fragment == null) {
            ToastUtil.showMessage(HomeMapActivity.this, "业务正在重新梳理中,敬请期待...");
            return;
        }

        // Returning early here avoids a transaction with nothing to do and a second visibility
        // callback on the same fragment.
        if (fragment == currentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Each fragment is added to the container only the first time; after that, switching uses
        // hide and show, so fragment state is kept.
        if (!fragment.isAdded()) {
            transaction.add(R.id.home_map_fl, fragment);
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
            currentFragment.onInvisible();
        }

        // currentFragment is updated after the commit call so the next switch hides this fragment.
        transaction.show(fragment).commit();
        currentFragment = fragment;
        fragment.onTryVisible();
    }

    /**
     * 当前选中的服务对应的 Fragment
     */
    private RxBaseFragment getFragment() {

        if (TextUtils.equals(homeInfo.getValue(), "special")) {
            return zhuancheFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "custom")
                || TextUtils.equals(homeInfo.getValue(), "country")
        ) {
            return dzBusFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "carpool")) {
            return pincheFragment;
        } else if (TextUtils.equals(homeInfo.getValue(), "airline")) {
            return airLineFragment;
        }
        return null;
    }

    //region 对话框
    private void showDialog() {
        // The checks go further only for the special-car fragment with a non-empty service list,
        // currentState 1, and no dialogs in the presenter.
        if (currentFragment == zhuancheFragment) {
            if (homeInfoList != null && !homeInfoList.isEmpty() && currentState == 1 && presenter.getDialogListSize() == 0) {
                PassengerInfoResult infoResult = EmUtil.getPassengerInfo();
                if (infoResult.id != 0 && (infoResult.sex == 3 || infoResult.sex == 0)) {
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                }
            }
        }
    }
    //endregion

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first, before any fragment handling.
        if (homeDrawer.isDrawerOpen(Gravity.START)) {
            homeDrawer.closeDrawer(Gravity.START);
        } else if (currentFragment == zhuancheFragment) {
            // On the special-car screen, back is routed to the view that fragment exposes for
            // clicks rather than leaving the activity.
            currentFragment.getClickView().performClick();
        } else if (currentFragment == pincheFragment) {
            //顺风车业务若是 webview 则回退, 否则关闭页面
            if (pincheFragment.getClickView() == null || !(pincheFragment.getClickView() instanceof WebView)) {
                // The pinche view is treated as a WebView only when its click view really is one;
                // otherwise back leaves the activity.
                finishActivity();
            } else {
                ((WebView) pincheFragment.getClickView()).goBack();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    public void setBannerList(List<AdvInfo> advInfoList) {

        // The advert list itself is not used here; the inherited lunBo call runs instead.
        lunBo();

    }

    @Override
    public void setInfo(PassengerInfoResult info) {
        super.setInfo(info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These registrations pair with the removals in onStop, so location and push callbacks
        // arrive only while the activity is started.
        LocReceiver.getInstance().addObserver(this);
        MessageReceiver.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The inherited timer is cancelled with the observers, so it does not keep running while
        // the activity is stopped.
        cancelTimer();
        LocReceiver.getInstance().deleteObserver(this);
        MessageReceiver.getInstance().deleteObserver(this);
    }

    @Override
    protected void onTimerChange() {
    }

    @Override
    public void receiveLoc(EmLoc emLoc) {
        // Location updates go only to the special-car fragment, and only once it is added;
        // otherwise they are dropped.
        if (zhuancheFragment != null && zhuancheFragment.isAdded()) {
            zhuancheFragment.receiveLoc(emLoc);
        }
    }

    @Override
    public void onDriverLocChange(long orderId, double lat, double lng, float direction, String status) {
        // Driver position updates follow the same rule and are lost while the special-car fragment
        // is not added.
        if (zhuancheFragment != null && zhuancheFragment.isAdded()) {
            zhuancheFragment.onDriverLocChange(orderId, lat, lng, direction, status);
        }
    }

    @Override
    public void onRunningPriceChange(String feeStr) {
        // Running fare updates are forwarded as the raw string from the push message.
        if (zhuancheFragment != null && zhuancheFragment.isAdded()) {
            zhuancheFragment.onRunningPriceChange(feeStr);
        }
    }

    @Override
    public void onOrderStatusChange(long id, int status, String content) {
        // Order status pushes also reach only the special-car fragment, and only after it is
        // added.
        if (zhuancheFragment != null && zhuancheFragment.isAdded()) {
            zhuancheFragment.onOrderStatusChange(id, status, content);
        }
    }

    @Override
    public void stopRefresh() {

    }
}
