package com.evterel.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorralix.shareorder.activity.ShareOrderListActivity;
import com.evterel.common.R;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.entity.RegionChangeEvent;
import com.evterel.common.mvp.home.HomePresenter;
import com.evterel.common.mvp.home.HomeView;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.activity.BalanceRechargeActivity;
import com.evterel.personal.activity.NameActivity;
import com.evterel.personal.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the two home screens (HomeActivity, HomeMapActivity): the toolbar titled with the
 * region, the drawer with the passenger and the personal menu, the HomePresenter and its loads,
 * the banner timer, the pop-up queue's dismissals, the location and push observers, and the
 * region change.
 */
public abstract class BaseHomeActivity extends RxBaseActivity implements HomeView, LocObserver,
        OrderChangeObserver, DialogInterface.OnDismissListener {
    /** Banner timer period. */
    private static final long BANNER_PERIOD = 4000;

    protected CusToolbar cusToolbar;
    protected DrawerLayout homeDrawer;
    protected HomePresenter presenter;
    /** The passenger-sex switch from the server (getSexConfig). */
    protected int currentState;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTimerChange();
            timer.postDelayed(this, BANNER_PERIOD);
        }
    };
    private final RegionListener regionListener = new RegionListener();

    /** A pop-up of the queue was closed (its id). */
    public abstract void onDialogDismiss(int type);

    /** Each banner timer tick. */
    protected abstract void onTimerChange();

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cusToolbar = findViewById(R.id.cus_toolbar);
        homeDrawer = findViewById(R.id.home_drawer);
        cusToolbar.setLeftIcon(R.drawable.home_ic_person, v -> homeDrawer.openDrawer(GravityCompat.START));
        initMenu();
        EventBus.getDefault().register(regionListener);

        presenter = new HomePresenter(this, this, this);
        // The reward a login brought (IdentifyCodeActivity) joins the pop-up queue.
        presenter.showDialog((RecordResource) getIntent().getSerializableExtra("recordResource"));
        presenter.getPayType();
        presenter.getSexConfig();
        presenter.loadHomeInfo();
        if (EmUtil.getIsLogin()) {
            presenter.refreshToken();
            presenter.loadCouponList();
            presenter.getMqttConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadAdvInfo();
        if (EmUtil.getIsLogin()) {
            presenter.getUserInfo();
            presenter.getFeedbackCount();
            presenter.unreadMsgNum();
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        EventBus.getDefault().unregister(regionListener);
        super.onDestroy();
    }

    /** The personal menu: each item opens its screen, or the login screen for a guest. */
    private void initMenu() {
        menu(R.id.home_menu_head, () -> startActivity(new Intent(this, NameActivity.class)));
        menu(R.id.home_menu_balance, () -> startActivity(new Intent(this, BalanceRechargeActivity.class)
                .putExtra("accountNum", EmUtil.getPassengerInfo().phone)));
        menu(R.id.home_menu_share, () -> startActivity(new Intent(this, ShareOrderListActivity.class)));
        menu(R.id.home_menu_feedback, () -> JumpUtil.jumpToFeedBack(this, 0));
        menu(R.id.home_menu_scan, () -> startActivity(new Intent(this, ScanActivity.class)));
        menu(R.id.home_menu_mall, () -> JumpUtil.jumpToShopping(this));
        menu(R.id.home_menu_setting, () -> startActivity(new Intent(this, SettingActivity.class)));
    }

    private void menu(int id, Runnable open) {
        findViewById(id).setOnClickListener(v -> {
            homeDrawer.closeDrawer(GravityCompat.START);
            if (EmUtil.getIsLogin()) {
                open.run();
            } else {
                JumpUtil.jumpToLogin(this);
            }
        });
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void setInfo(PassengerInfoResult result) {
        TextView name = findViewById(R.id.home_menu_name);
        name.setText(TextUtils.isEmpty(result.name) ? result.phone : result.name);
        ((TextView) findViewById(R.id.home_menu_phone)).setText(result.phone);
    }

    @Override
    public void showFeedBack(int feedbackCount) {
        TextView item = findViewById(R.id.home_menu_feedback);
        item.setText(feedbackCount > 0 ? getString(R.string.home_menu_feedback_num, feedbackCount)
                : getString(R.string.home_menu_feedback));
    }

    @Override
    public void showMsgNum(int msgNum) {
        TextView msg = findViewById(R.id.home_menu_msg);
        msg.setText(getString(R.string.home_msg_num, msgNum));
        msg.setVisibility(msgNum > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setState(int status) {
        currentState = status;
    }

    /** The grid home's hook for its list; the map home has none. */
    public void initRecyclerView() {
    }

    /** The queue's pop-up closed: the next one shows. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.removeCurrentDialog();
        onDialogDismiss(dialog instanceof CommonDialog ? ((CommonDialog) dialog).getId() : 0);
    }

    /** (Re)starts the banner timer. */
    public void lunBo() {
        cancelTimer();
        timer.postDelayed(tick, BANNER_PERIOD);
    }

    public void cancelTimer() {
        timer.removeCallbacks(tick);
    }

    /** Moves the banner on one page, back to the first after the last. */
    public void changeViewPager(ViewPager viewPager, AdvPagerAdapter adapter) {
        if (adapter.getCount() > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
        }
    }

    public void finishActivity() {
        finish();
    }

    /** Hears the region picked in RegionSelectActivity: the services and banners of that region. */
    public class RegionListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRegionChange(RegionChangeEvent event) {
            presenter.loadHomeInfo();
            presenter.loadAdvInfo();
        }
    }
}
