/*
 * Shows a finished order's driver, route and fees, and lets the passenger pay, change the coupon
 * or open the fee breakdown. The order may arrive before or after the view is built:
 * setZhuancheOrder draws it at once when the fragment is added, and otherwise onViewCreated draws
 * the stored order. Pay and coupon taps go to the bridge. showCouponDialog lists the entries
 * gathered by setlisted, and choosing one sends that coupon to the server, whose returned fee
 * replaces the order's orderFee and is drawn again through setData.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.quanora.zhuanche.adapter.MyCouponAdaptered;
import com.quanora.zhuanche.adapter.SetHeight;
import com.quanora.zhuanche.widget.FinishCouponDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 完成订单Fragment
 */
public class FinishFragment extends Fragment implements View.OnClickListener {

    private ActFragmentBridge bridge;

    private ImageView payBottomDialogIvAvatar;
    private TextView payBottomDialogTvName;
    private TextView payBottomDialogTvNumber;
    private TextView payBottomDialogTvStar;
    private TextView startPlace;
    private TextView endPlace;
    private TextView money;
    private TextView payTv;
    private TextView coupon;

    private ZhuancheContract.View view;

    /**
     * Order being shown; kept so onViewCreated can draw it and the click handlers can read its id
     * and fee.
     */
    private ZhuancheOrder zhuancheOrder;

    private ZhuancheModel model;
    private MyCouponAdaptered couponAdapter;
    private SetHeight setHeight;
    /**
     * Entries for the coupon dialog, each a JSON array of strings whose element 5 is read as the
     * coupon id; setlisted appends to it and nothing in this class clears it.
     */
    public ArrayList<String> reslisted = new ArrayList<>();

    public Context finishgetContext() { //为其他类（adapter）提供getContext方法
        return getContext();
    }

    /**
     * Driver photo path last handed to Glide, so drawing the same order again does not reload the
     * avatar.
     */
    private String loadedImg;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish, container, false);
        payBottomDialogIvAvatar = view.findViewById(R.id.pay_bottom_dialog_iv_avatar);
        payBottomDialogTvName = view.findViewById(R.id.pay_bottom_dialog_tv_name);
        payBottomDialogTvNumber = view.findViewById(R.id.pay_bottom_dialog_tv_number);
        payBottomDialogTvStar = view.findViewById(R.id.pay_bottom_dialog_tv_star);
        startPlace = view.findViewById(R.id.start_place);
        endPlace = view.findViewById(R.id.end_place);
        money = view.findViewById(R.id.money);
        payTv = view.findViewById(R.id.pay_tv);
        coupon = view.findViewById(R.id.coupon);

        payTv.setOnClickListener(this);
        money.setOnClickListener(this);
        coupon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws an order that was set before the view existed.
        if (zhuancheOrder != null) {
            setData(zhuancheOrder);
        }
    }

    public void setZhuancheOrder(ZhuancheOrder zhuancheOrder) {
        this.zhuancheOrder = zhuancheOrder;
        Log.e("FinishFragment", "测试");
        // When the fragment is not yet added, the order is only stored and onViewCreated draws it
        // later.
        if (isAdded()) {
            setData(zhuancheOrder);
        }
    }

    private void setData(ZhuancheOrder zhuancheOrder) {
            payBottomDialogTvName.setText(zhuancheOrder.driverNickName);
            // A star rating of 0 is shown as 5.0.
            payBottomDialogTvStar.setText((zhuancheOrder.getDriverStar() == 0 ? 5.0 : zhuancheOrder.getDriverStar()) + "");
            payBottomDialogTvNumber.setText(zhuancheOrder.getCarNumber());
            // Loads only when a photo path exists and differs from the last one loaded; the path
            // is appended to Config.IMG_SERVER and cut into a circle, with a placeholder shown
            // until it arrives.
            if (StringUtils.isNotBlank(zhuancheOrder.getDriverPhoto()) && !TextUtils.equals(loadedImg,zhuancheOrder.getDriverPhoto())){
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .transform(new GlideCircleTransform())
                        .placeholder(R.mipmap.ic_zhuanche_driver_photo_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(this)
                        .load(Config.IMG_SERVER + zhuancheOrder.getDriverPhoto())
                        .apply(options)
                        .into(payBottomDialogIvAvatar);
                loadedImg = zhuancheOrder.getDriverPhoto();
            }

        // Fee texts are left untouched when the order has no fee data. A couponFee of 0 shows a
        // grey 未使用优惠券; any other value is shown as a negative amount with two decimals, so 3 gives
        // -¥3.00, and the pay button shows shouldPay.
        if (zhuancheOrder.orderFee != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            money.setText("¥" + df.format(zhuancheOrder.orderFee.totalFee));
            if (zhuancheOrder.orderFee.couponFee == 0) {
                coupon.setText("未使用优惠券");
                coupon.setTextColor(ContextCompat.getColor(getContext(),R.color.colorSub));
            } else {
                coupon.setText("-¥" + df.format(zhuancheOrder.orderFee.couponFee));
                coupon.setTextColor(ContextCompat.getColor(getContext(),R.color.color_orange));
            }
            payTv.setText("去支付(￥" + df.format(zhuancheOrder.orderFee.shouldPay) + ")");
        }

        startPlace.setText(zhuancheOrder.getStartAddress());
        endPlace.setText(zhuancheOrder.getEndAddress());
    }

    public void setlisted(ArrayList<String> listed) {
        // Appends every entry in order, so passing the same list twice puts each coupon in the
        // dialog twice.
        for (int i = 0; i < listed.size(); i++) {
            reslisted.add(listed.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_tv) {
            if (bridge != null) {
                bridge.showDialog(getContext());
            }
        } else if (v.getId() == R.id.coupon) {
            // A tap before the order is set does nothing.
            if (bridge != null && zhuancheOrder != null) {
                EmLoc emLoc = EmUtil.getLastLoc();
                bridge.choseCoupon(getContext(),zhuancheOrder.orderId,zhuancheOrder.getTotalFee(),emLoc.latitude,emLoc.longitude);
            }
        } else {
            // The only other registered view is the money text, which opens the fee breakdown by
            // order id with isFinish true.
            if (zhuancheOrder != null) {
                Intent intent = new Intent(getContext(), FeeDetailActivity.class);
                intent.putExtra("isFinish", true);
                intent.putExtra("orderId", zhuancheOrder.orderId);
                startActivity(intent);
            }
        }
    }


    /**
     * Each call builds a new adapter and a dialog placed full-width at the bottom, fills it from
     * reslisted and sizes the list view to fit every row.
     */
    public void showCouponDialog(Context context, long orderId) {
        setHeight = new SetHeight();
        couponAdapter = new MyCouponAdaptered(context);
        //优惠券选择对话框
        final FinishCouponDialog couponDialog = new FinishCouponDialog(context);
        couponDialog.setCancelable(true);
        couponAdapter.setList(reslisted); //给对话框的listview传值
        couponDialog.getmListView().setAdapter(couponAdapter);
        setHeight.setListViewHeightBasedOnChildren(couponDialog.getmListView(), couponAdapter);
        couponDialog.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("mouse", reslisted.get(position));
                Gson gson =new Gson();
                // Each entry is parsed as a JSON string array and element 5 as a long, so
                // ["a","b","c","d","e","42"] gives coupon id 42; an entry with fewer than six
                // elements or a non-numeric element 5 throws.
                List<String> list = gson.fromJson(reslisted.get(position), new TypeToken<List<String>>() {}.getType());
                long couponId = Long.parseLong(list.get(5));
                updateccouponid(orderId, couponId); //传入订单id和优惠券id信息
                // The dialog closes right after the request starts, not when it returns.
                couponDialog.dismiss();

            }

        });
        Window window = couponDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        couponDialog.show();
    }

    /**
     * The request runs on the io scheduler and its result, the order's fee with the coupon, is
     * delivered on the main thread, where the money, coupon and pay texts are updated.
     */
    public void updateccouponid(long orderid, long couponid) {

        ApiManager.getInstance().createApi(Config.HOST, CommonService.class).updatecoupon(orderid,couponid, EmUtil.getAppKey())
                .filter(new HttpResultFunc3<Object>())   //数据预处理
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(getContext(), false,false, new NoErrSubscriberListener<EmResult2<Object>>() {
                    @Override
                    public void onNext(EmResult2<Object> data) {
                        // getData() is typed Object, so it is written back to JSON and read again
                        // as an OrderFee, which replaces the order's fee before the texts are
                        // drawn again.
                        zhuancheOrder.orderFee = new Gson().fromJson(new Gson().toJson(data.getData()), ZhuancheOrder.OrderFee.class);
                        setData(zhuancheOrder);
                    }
                }));

    }


}
