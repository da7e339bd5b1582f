/*
 * Drives the passenger home screen: a banner ViewPager with a circle indicator built in code,
 * above a four-column grid of home entries in a pull-to-refresh list. A pull-to-refresh asks the
 * presenter to load home info, and the presenter answers through setHomeInfo, setBannerList and
 * stopRefresh. Each of those setters leaves its adapter alone when the new list equals the current
 * one. setRegion titles the toolbar and swaps the grid for an empty-state layout when there are no
 * entries. Each timer tick hands the pager to the base class's changeViewPager, and onStop cancels
 * the timer.
 */
package com.evterel.common.mvp.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.evterel.common.R;
import com.evterel.common.activity.BaseHomeActivity;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.adapter.HomeAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.utils.JumpUtil;
import com.evterel.common.widget.BusinessDecoration;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.SwipeRecyclerView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * 乘客端首页
 */
public class HomeActivity extends BaseHomeActivity {

    /**
     * Host frame into which initViewPager adds the banner pager and its indicator.
     */
    private FrameLayout famelayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private AdvPagerAdapter advPagerAdapter;

    private SwipeRecyclerView selectRv;
    private HomeAdapter adapter;
    private LinearLayout homeLl;

    @Override
    protected void onTimerChange() {
        changeViewPager(viewPager, advPagerAdapter);
    }

    /**
     * Forwards the status to the adapter as well. The null check covers calls that arrive before
     * initRecyclerView has created the adapter.
     */
    @Override
    public void setState(int status) {
        super.setState(status);
        if (adapter != null) {
            adapter.setSexState(status);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_home;
    }

    /**
     * The three views must be found before initViewPager and initRecyclerView run, because both of
     * them use famelayout and selectRv.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        famelayout = findViewById(R.id.frame_layout);
        homeLl = findViewById(R.id.home_ll);
        selectRv = findViewById(R.id.business_recycler);
        initViewPager();
        initRecyclerView();
    }

    /**
     * Sizes the banner to the screen width minus 10dp on each side, with a height of two thirds of
     * that width. For example, a 1080px screen at 3x density gives a padding of 30, a width of
     * 1020 and a height of 680.
     */
    private void initViewPager() {
        viewPager = new ViewPager(this);
        int padding = DensityUtil.dp2px(this, 10);
        float width = DensityUtil.getScreenWidth(this) - padding * 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) (width / 3 * 2));
        params.bottomMargin = padding;
        params.topMargin = padding;
        params.leftMargin = padding;
        params.rightMargin = padding;
        famelayout.addView(viewPager, params);

        magicIndicator = new MagicIndicator(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(this, 40));
        // The indicator is 40dp high and sits centred along the bottom edge of the banner frame.
        params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        famelayout.addView(magicIndicator, params2);

        // The pager starts with an empty adapter, and setBannerList fills it later.
        advPagerAdapter = new AdvPagerAdapter(false);
        viewPager.setAdapter(advPagerAdapter);
    }

    /**
     * Only refresh is enabled, and a refresh reloads home info through the presenter, whose
     * callbacks end with stopRefresh. The grid has four columns, matched by the decoration's count
     * of 4.
     */
    @Override
    public void initRecyclerView() {

        findViewById(R.id.home_tv).setOnClickListener(v -> {
            JumpUtil.jumpToRegionSelect(this);
        });

        selectRv.setLoadMoreEnable(false);
        selectRv.setRefreshEnable(true);
        selectRv.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                presenter.loadHomeInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        selectRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectRv.setLayoutManager(gridLayoutManager);

        adapter = new HomeAdapter(this, R.layout.home_item);
        // Seeds the adapter with the state already known, since setState may have run before the
        // adapter existed.
        adapter.setSexState(currentState);
        selectRv.setAdapter(adapter);
        selectRv.getRecyclerView().addItemDecoration(new BusinessDecoration(this, 4));
    }

    @Override
    public void receiveLoc(EmLoc loc) {

    }

    @Override
    public void stopRefresh() {
        selectRv.complete();
    }

    /**
     * Toggles the empty layout first, then replaces the adapter data only when the list differs by
     * equals, so an identical reload leaves the adapter untouched.
     */
    @Override
    public void setHomeInfo(List<HomeInfo> homeInfoList) {
        setRegion(homeInfoList.isEmpty());
        if (!adapter.getData().equals(homeInfoList)) {
            adapter.setNewData(homeInfoList);
        }
    }

    /**
     * Acts only when the banners differ from the adapter's current list. The indicator is hidden
     * for zero or one banner, but initIndicator and lunBo still run, so the navigator's circle
     * count matches the new list.
     */
    @Override
    public void setBannerList(List<AdvInfo> bannerList) {
        if (!advPagerAdapter.getAdvInfos().equals(bannerList)) {
            advPagerAdapter.setAdvInfos(bannerList);
            if (bannerList.size() <= 1) {
                magicIndicator.setVisibility(View.GONE);
            } else {
                magicIndicator.setVisibility(View.VISIBLE);
            }
            initIndicator(bannerList.size());
            lunBo();
        }
    }

    /**
     * Builds a fresh CircleNavigator with one white circle per banner, selects the first circle
     * and binds the indicator to the pager, so page changes move the highlight.
     */
    public void initIndicator(int size) {
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(size);
        circleNavigator.setCircleColor(Color.WHITE);
        magicIndicator.setNavigator(circleNavigator);
        magicIndicator.onPageSelected(0);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The title comes from the company area and falls back to the district of the last location
     * when the area is empty. When isEmpty is true, homeLl is shown and the grid hidden; when it
     * is false, the reverse.
     */
    @Override
    public void setRegion(boolean isEmpty) {
        CompanyInfo companyInfo = EmUtil.getCompanyInfo();
        if (TextUtils.isEmpty(companyInfo.area)) {
            cusToolbar.setTitle(EmUtil.getLastLoc().district);
        } else {
            cusToolbar.setTitle(companyInfo.area);
        }
        if (isEmpty) {
            selectRv.setVisibility(View.GONE);
            homeLl.setVisibility(View.VISIBLE);
        } else {
            selectRv.setVisibility(View.VISIBLE);
            homeLl.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes an open start drawer first, and the screen finishes through finishActivity only
     * when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (homeDrawer.isDrawerOpen(Gravity.START)) {
            homeDrawer.closeDrawer(Gravity.START);
        } else {
            finishActivity();
        }
    }

    /**
     * Marks the list as refreshing each time the screen resumes, and stopRefresh clears that state
     * once the presenter answers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectRv.setRefreshing(true);
    }

    @Override
    public void onDialogDismiss(int type) {

    }

    @Override
    public void onDriverLocChange(long driverId, double lat, double lng, float angle, String toLocJson) {

    }

    @Override
    public void onOrderStatusChange(long orderId, int endType, String price) {

    }

    @Override
    public void onRunningPriceChange(String runningPriceJson) {

    }

    /**
     * Cancels the base class timer when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }
}
