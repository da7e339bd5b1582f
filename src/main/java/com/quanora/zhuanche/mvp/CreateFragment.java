/*
 * Runs the order-creation screen: a business fills a swipeable pager with its vehicle models, and
 * choosing a model asks the bridge for an estimate, which returns through setBudgetBean as fee and
 * coupon text. Business, estimate and contact may arrive before the view exists; they are stored,
 * and onCreateView replays setZcBusiness. The taxi button orders at once without an estimate,
 * while the confirm button needs an estimate and a model and, for reservations, a booked time.
 * startTime, in seconds, is shared by setBookTime and both buttons and is cleared after every
 * order.
 */
package com.quanora.zhuanche.mvp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.projcet.hf.securitycenter.dialog.MainDialog;

import com.evterel.common.utils.JumpUtil;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MultiStateView;
import com.evterel.component.widget.TypeViewPager;
import com.evterel.component.widget.transformer.ScaleInTransformer;
import com.evterel.personal.activity.SelectCouponActivity;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.quanora.zhuanche.adapter.ZCAdapter;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.VehicleModel;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页类
 */
public class CreateFragment extends Fragment {
    /**
     * Created on the first setZcBusiness call that has a view, then reused with a fresh model list
     * on later calls.
     */
    ZCAdapter zcAdapter;
    MultiStateView state_view, price_state;
    /**
     * Also marks whether the view exists: setZcBusiness and setBudgetBean return early while it is
     * null.
     */
    ImageButton locRefresh;
    Button order_ensure;
    TextView coupon_txt;
    TextView change_passenger;
    TypeViewPager vpCar;
    TextView car_type;
    TextView hint_text;
    ActFragmentBridge bridge;
    /**
     * Latest price estimate; the confirm button refuses to order while it is null.
     */
    BudgetBean budgetBean;
    public ZcBusiness zcBusiness;
    /**
     * Model currently shown; setZcBusiness sets it to the first model, and page selection or an
     * image tap replaces it.
     */
    VehicleModel vehicleModel;
    TextView total_money;
    Button create_btn;
    LinearLayout ll_taxi;
    LinearLayout ll_zhuanche;
    /**
     * Order time in epoch seconds; 0 means no reservation time has been chosen.
     */
    long startTime;
    /**
     * Contact picked as passenger; while null, both order buttons use the name and phone saved in
     * preferences, with empty strings as defaults.
     */
    PhoneUtil.UserPhone userPhone;

    public static final String TO_COUPON = "com.evterel.zhuanche.TO_COUPON";

    /**
     * Stores the business before any check, so a call made before the view exists is applied when
     * onCreateView replays it. A null business or one with no models only shows a toast, leaving
     * the pager as it was.
     */
    public void setZcBusiness(ZcBusiness zcBusiness) {
        this.zcBusiness = zcBusiness;
        if (zcBusiness == null || zcBusiness.businessVehicleModelVos == null || zcBusiness.businessVehicleModelVos.size() == 0) {
            ToastUtil.showMessage(getActivity(), "车型为空，无法继续");
            return;
        }
        if (locRefresh == null) {
            return;
        }
        vpCar.setPageMargin(0);
        vpCar.setOffscreenPageLimit(3);
        if (zcAdapter == null) {
            // Tapping a model image acts like swiping to it: that model becomes current and a new
            // estimate is requested.
            zcAdapter = new ZCAdapter(this);
            zcAdapter.setImgSelectInterface(vehicleModel -> {
                this.vehicleModel = vehicleModel;
                queryPrice();
            });
            vpCar.setAdapter(zcAdapter);
            ScaleInTransformer scaleInTransformer = new ScaleInTransformer();
            vpCar.setPageTransformer(true, scaleInTransformer);
        }
        // The adapter gets its own list, but its positions match businessVehicleModelVos, which
        // onPageSelected indexes.
        List<VehicleModel> viewPagerBeanList = new ArrayList<>();
        viewPagerBeanList.addAll(zcBusiness.businessVehicleModelVos);
        zcAdapter.setmList(viewPagerBeanList);
        vpCar.addOnPageChangeListener(pageChangeListener);
        vpCar.setCurrentItem(0);
        // The first model becomes current directly, without waiting for a page event.
        vehicleModel = zcBusiness.businessVehicleModelVos.get(0);
        // isTaxiNormal 0 shows the ride-hailing layout and asks for an estimate at once; any other
        // value shows the taxi layout and asks for none, since the taxi button orders without an
        // estimate.
        if (zcBusiness.getIsTaxiNormal() == 0) {
            ll_zhuanche.setVisibility(View.VISIBLE);
            ll_taxi.setVisibility(View.GONE);
            queryPrice();
        } else {
            ll_zhuanche.setVisibility(View.GONE);
            ll_taxi.setVisibility(View.VISIBLE);
        }
    }

    //设置预约时间
    public void setBookTime(long timemills) {
        // Only childBusinessType 3 keeps the chosen time, converted by integer division from
        // milliseconds to seconds (90,500 ms gives 90); other types reset it to 0 so the confirm
        // button stamps the current time. Needs zcBusiness to be set first.
        if (zcBusiness.childBusinessType == 3) {
            startTime = timemills / 1000;
        } else {
            startTime = 0;
        }
    }

    /**
     * view pager change
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes the business's own model list, which lines up with the
            // adapter's list.
            vehicleModel = zcBusiness.businessVehicleModelVos.get(position);
            queryPrice();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shows the model name and sets the price view to STATUS_LOADING until setBudgetBean sets
     * STATUS_CONTENT with the result. Requires vehicleModel and bridge to be set.
     */
    public void queryPrice() {
        car_type.setText(vehicleModel.modelName);
        price_state.setStatus(MultiStateView.STATUS_LOADING);

        bridge.queryPrice(vehicleModel.businessId, vehicleModel.companyId, vehicleModel.modelId);
    }

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_zhuanche_create, container, false);
        locRefresh = view.findViewById(R.id.loc_refresh);
        order_ensure = view.findViewById(R.id.order_ensure);
        coupon_txt = view.findViewById(R.id.coupon_txt);
        total_money = view.findViewById(R.id.total_money);
        price_state = view.findViewById(R.id.price_state);
        state_view = view.findViewById(R.id.state_view);
        state_view.setVisibility(View.VISIBLE);
        vpCar = view.findViewById(R.id.vpCar);
        car_type = view.findViewById(R.id.car_type);
        change_passenger = view.findViewById(R.id.change_passenger);
        ll_taxi = view.findViewById(R.id.ll_taxi);
        ll_zhuanche = view.findViewById(R.id.ll_zhuanche);
        create_btn = view.findViewById(R.id.create_btn);

        locRefresh.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });

        // Opens the breakdown of the current estimate; with no estimate yet, or one without
        // feeDetail, a toast is shown instead.
        total_money.setOnClickListener(v -> {
            if (budgetBean != null && budgetBean.feeDetail != null) {
                Intent intent = new Intent(getContext(), FeeDetailActivity.class);
                // Sends the breakdown itself with isFinish false, whereas FinishFragment sends
                // isFinish true and an order id.
                intent.putExtra("data", budgetBean.feeDetail);
                intent.putExtra("isFinish", false);
                startActivity(intent);
            } else {
                ToastUtil.showMessage(getContext(), "数据发生错误,请稍候再试");
            }
        });

        // Taxi button: after the login check it orders for the current time with no budget fee and
        // no prepayment, so no estimate is needed, but vehicleModel and zcBusiness are still read.
        create_btn.setOnClickListener(v -> {
            if (!EmUtil.getIsLogin()) {
                JumpUtil.jumpToLogin(getContext());
                return;
            }
            startTime = System.currentTimeMillis() / 1000;
            String userName;
            String phone;
            if (userPhone == null) {
                SharedPreferences sharedPreferences = XApp.getMyPreferences();
                userName = sharedPreferences.getString("passenger_name", "");
            } else {
                userName = userPhone.name;
            }
            if (userPhone == null) {
                SharedPreferences sharedPreferences = XApp.getMyPreferences();
                phone = sharedPreferences.getString("passenger_phone", "");
            } else {
                phone = userPhone.phoneNo;
            }
            bridge.createOrder(startTime,
                    null,
                    false,
                    vehicleModel.businessId,
                    vehicleModel.companyId,
                    vehicleModel.modelId,
                    userName,
                    phone, zcBusiness.getIsTaxiNormal()
            );
            // Cleared after the time is handed over, so a later reservation has to pick a new time
            // through setBookTime.
            startTime = 0;
        });

        // Confirm button: checks login, validates the order for its business type, then passes the
        // estimate's fee and prepayment flag to createOrder; it does nothing while no bridge is
        // set.
        order_ensure.setOnClickListener(v -> {
            if (!EmUtil.getIsLogin()) {
                JumpUtil.jumpToLogin(getContext());
                return;
            }
            if (bridge != null) {
                // Type 3 is a reservation: the time from setBookTime must be set and at least nine
                // minutes ahead.
                if (zcBusiness.childBusinessType == 3) {
                    if (startTime == 0) {
                        ToastUtil.showMessage(getActivity(), "请选择预约时间");
                        return;
                    }
                    // Both sides are in seconds. At now = 1,000,000 ms the limit is (1,000,000 +
                    // 540,000) / 1000 = 1540, so a startTime of 1500 is rejected and 1600 passes.
                    if (startTime < (System.currentTimeMillis() + 60 * 9 * 1000) / 1000) {//9分钟
                        ToastUtil.showMessage(getActivity(), "下单失败，请重新选择预约时间");
                        return;
                    }
                    if (budgetBean == null) {
                        ToastUtil.showMessage(getActivity(), "价格预估失败，无法进行下一步");
                        return;
                    }
                    if (vehicleModel == null) {
                        ToastUtil.showMessage(getActivity(), "车型为空，无法下单");
                        return;
                    }
                } else {
                    // Other types order for now; each early return below puts startTime back to 0
                    // so no stale value stays behind.
                    startTime = System.currentTimeMillis() / 1000;
                    if (budgetBean == null) {
                        ToastUtil.showMessage(getActivity(), "价格预估失败，无法进行下一步");
                        startTime = 0;
                        return;
                    }

                    if (vehicleModel == null) {
                        ToastUtil.showMessage(getActivity(), "车型为空，无法下单");
                        startTime = 0;
                        return;
                    }
                }
                String userName;
                String phone;
                if (userPhone == null) {
                    SharedPreferences sharedPreferences = XApp.getMyPreferences();
                    userName = sharedPreferences.getString("passenger_name", "");
                } else {
                    userName = userPhone.name;
                }
                if (userPhone == null) {
                    SharedPreferences sharedPreferences = XApp.getMyPreferences();
                    phone = sharedPreferences.getString("passenger_phone", "");
                } else {
                    phone = userPhone.phoneNo;
                }
                bridge.createOrder(startTime,
                        budgetBean.budgetFee,
                        budgetBean.prepayment,
                        vehicleModel.businessId,
                        vehicleModel.companyId,
                        vehicleModel.modelId,
                        userName,
                        phone, zcBusiness.getIsTaxiNormal()
                );
                // As with the taxi button, the time is cleared once the order is handed to the
                // bridge.
                startTime = 0;
            }
        });

        change_passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermisson();//跳转到联系人并且获取返回值
            }
        });

        coupon_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!EmUtil.getIsLogin()) {
                    JumpUtil.jumpToLogin(getContext());
                    return;
                }
                // Started from the parent fragment with request code 1011, so the result goes to
                // the parent fragment's onActivityResult and not to this fragment.
                getParentFragment().startActivityForResult(new Intent(getContext(), SelectCouponActivity.class), 1011);
            }
        });
        // Opens the security-center dialog with the passenger id, stored token and credentials,
        // stored name and phone, and the last known location; a logged-out user is sent to login
        // instead.
        view.findViewById(R.id.sec_center).setOnClickListener(v -> {
            if (!EmUtil.getIsLogin()) {
                JumpUtil.jumpToLogin(getContext());
                return;
            }
            String aes_password = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
            String spToken = XApp.getMyPreferences().getString("sp_token", "");
            new MainDialog(getActivity(), EmUtil.getPasId(), Config.APP_KEY, aes_password, spToken, 0, null, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address, EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID, XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST).show();
        });
        // Applies a business set before the view existed; if none was set, this shows the
        // empty-model toast.
        setZcBusiness(zcBusiness);
        return view;
    }

    public void requestPermisson() {
        // Hands contact picking to PhoneUtil, passing the parent fragment and request code 1013.
        PhoneUtil.getContacts(getParentFragment(), 1013);
    }

    /**
     * Stores the passenger even without a view. The label changes only when a view exists and the
     * contact is non-null; a null contact makes the order buttons fall back to the saved name and
     * phone.
     */
    public void setUserPhone(PhoneUtil.UserPhone userPhone) {
        this.userPhone = userPhone;
        if (change_passenger == null) {
            return;
        }
        if (userPhone != null) {
            change_passenger.setText(userPhone.name);
        }
    }

    /**
     * Keeps the estimate for the order buttons even without a view; with a view, sets the price
     * state to STATUS_CONTENT and shows the fee and coupon text.
     */
    public void setBudgetBean(BudgetBean budgetBean) {
        this.budgetBean = budgetBean;
        if (locRefresh == null) {//视图尚未创建
            return;
        }
        // Replaces the loading state that queryPrice set.
        price_state.setStatus(MultiStateView.STATUS_CONTENT);
        setMoney(budgetBean.budgetFee);
        setCoupon();
    }

    /**
     * Without login the text invites the user to log in. With login, couponId 0 means no coupon
     * applies; otherwise the discount shows two decimals, so a couponFee of 5 gives 已优惠5.00元.
     */
    private void setCoupon() {
        if (budgetBean == null) {
            return;
        }
        if (!EmUtil.getIsLogin()) {
            coupon_txt.setClickable(true);
            coupon_txt.setText("登录后查看优惠券");
            coupon_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            if (budgetBean.couponId != 0) {
                coupon_txt.setText("已优惠" + df.format(budgetBean.couponFee) + "元");
                coupon_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
            } else {
                coupon_txt.setText("暂无优惠券可用");
                coupon_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSub));
            }
        }
    }

    /**
     * The span runs from index 2, after the two-character prefix, to length - 1, before the final
     * character, so only the number is coloured: 12.5 gives 预计12.50元, length 8, span 2 to 7
     * covering 12.50.
     */
    private void setMoney(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        SpannableString moneyStr = new SpannableString("预计" + df.format(money) + "元");
        moneyStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorYellow)),
                2, moneyStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        total_money.setText(moneyStr);
    }

}
