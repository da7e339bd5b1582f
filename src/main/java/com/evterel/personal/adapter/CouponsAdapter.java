/*
 * Shows coupon records in a RecyclerView row by row. Each record's JSON couponText is decoded
 * according to couponType into an amount, a unit, a label and a detail line, and failureTime is
 * shown as an expiry time. setList swaps the backing list and redraws every row, and getItemCount
 * reads that same list. Tapping a row works only when a listener is set and serviceType is
 * non-empty. It first reports the coupon to the listener and then opens a CouponsDialog at the
 * bottom of the screen with the expiry and city text.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.entity.CouonListinfo;
import com.evterel.common.entity.coupondirect;
import com.evterel.common.entity.couponratio;
import com.evterel.common.entity.enoughcoupon;
import com.evterel.component.utils.Log;
import com.evterel.personal.R;
import com.evterel.personal.widget.CouponsDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.NotifityHolder> {
    /**
     * Looks up the five text views once per inflated row, so binding only sets text and colour.
     */
    class NotifityHolder extends RecyclerView.ViewHolder {
        View rootView;

        public TextView moneyYuanTextView;
        public TextView moneyCutTextView;
        public TextView cutTextView;
        public TextView detailTextView;
        public TextView timeTextView;

        public NotifityHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            moneyYuanTextView = itemView.findViewById(R.id.money_yuan);
            moneyCutTextView = itemView.findViewById(R.id.money_cut);
            cutTextView = itemView.findViewById(R.id.preferential_cut);
            detailTextView = itemView.findViewById(R.id.preferential_detail);
            timeTextView = itemView.findViewById(R.id.preferential_time);
        }
    }

    /**
     * Used only as a gate on row taps: null or empty means taps do nothing.
     */
    private String serviceType;

    private Context context;

    /**
     * Starts as an empty list so getItemCount works before setList is called.
     */
    private List<CouonListinfo> list;

    private OnItemClickListener listener;


    public CouponsAdapter(Context context, String serviceType) {
        this.context = context;
        this.serviceType = serviceType;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws every row. It must not be null, because
     * getItemCount calls size on it.
     */
    public void setList(List<CouonListinfo> couonListinfoList) {
        this.list = couonListinfoList;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NotifityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mydevice_hs5_delete_item, parent, false);
        return new NotifityHolder(view);
    }


    /**
     * With true, the row is clickable, the label is black and the amount and unit are orange. With
     * false, the row is not clickable and all three take colorSub.
     */
    private void setEnable(NotifityHolder holder, boolean flag) {
        if (flag) {
            holder.rootView.setClickable(true);
            holder.cutTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.moneyYuanTextView.setTextColor(Color.parseColor("#FF9220"));
            holder.moneyCutTextView.setTextColor(Color.parseColor("#FF9220"));
        } else {
            holder.rootView.setClickable(false);
            holder.cutTextView.setTextColor(ContextCompat.getColor(context, R.color.colorSub));
            holder.moneyYuanTextView.setTextColor(ContextCompat.getColor(context, R.color.colorSub));
            holder.moneyCutTextView.setTextColor(ContextCompat.getColor(context, R.color.colorSub));
        }
    }

    @Override
    public void onBindViewHolder(NotifityHolder holder, int position) {
        CouonListinfo couonListinfo = list.get(position);
        // The lambda captures this row's coupon at bind time, so a tap reports the coupon shown,
        // not whatever the holder is later rebound to.
        holder.rootView.setOnClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(serviceType)) {
                listener.onClick(couonListinfo);
                // failureTime is in seconds. android.icu SimpleDateFormat needs API level 24 or
                // higher.
                CouponsDialog d = new CouponsDialog(context, "有效期至"
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(couonListinfo.failureTime * 1000)), "仅限" + couonListinfo.cityName + "地区使用");

                // Gravity must be set on the dialog window before show() so it first appears
                // anchored to the bottom.
                d.getWindow().setGravity(Gravity.BOTTOM);
                d.show();
            }
        });
        // Every bind passes true, so a recycled row always gets the enabled style back.
        setEnable(holder, true);
        Gson gson = new Gson();
        // Type 1 is a flat reduction. couponText is parsed as coupondirect for the amount and
        // parsed again for the detail sentence.
        if (couonListinfo.couponType == 1) {
            Log.e("SelectCouponActivity", "第5步");
            holder.moneyYuanTextView.setText(String.valueOf(gson.fromJson(couonListinfo.couponText, coupondirect.class).getprice()));
            holder.moneyCutTextView.setText("元");
            holder.cutTextView.setText("直减券");
            holder.detailTextView.setText("无门槛立减"+gson.fromJson(couonListinfo.couponText, coupondirect.class).getprice()+"元");
        } else if (couonListinfo.couponType == 2) {
            // Type 2 stores the ratio in tenths, so 85 shows as 8.5 折.
            holder.moneyYuanTextView.setText(String.valueOf(gson.fromJson(couonListinfo.couponText, couponratio.class).getratio() / 10));
            holder.moneyCutTextView.setText("折");
            holder.cutTextView.setText("折扣券");
            holder.detailTextView.setText("满" + gson.fromJson(couonListinfo.couponText, couponratio.class).getthreshold()
                    + "元可用，" + "最高减" + gson.fromJson(couonListinfo.couponText, couponratio.class).getlimit() + "元");
        } else if (couonListinfo.couponType == 3) {//满减券
            // couponText for type 3 is a JSON array of tiers. TypeToken keeps the
            // List<enoughcoupon> element type that erasure would otherwise lose, so Gson builds
            // enoughcoupon objects.
            Type listType = new TypeToken<List<enoughcoupon>>() {
            }.getType();
            List<enoughcoupon> enoughcouponList = gson.fromJson(couonListinfo.couponText, listType);
            // Grows by one "满<threshold>减<price>;" segment per tier, so each tier ends with a
            // semicolon.
            String tierText = "";
            String str_des = null;
            // The i == 0 test below makes the first tier's price the starting value, whatever this
            // initial 0 is.
            double max = 0;
            for (int i = 0; i < enoughcouponList.size(); i++) {
                tierText = tierText + "满" + enoughcouponList.get(i).getEnoughPrice() + "减" + enoughcouponList.get(i).getprice() + ";";
                str_des = tierText;
                // The amount shown is the largest price among the tiers.
                if (i == 0 || enoughcouponList.get(i).getprice() > max) {
                    max = enoughcouponList.get(i).getprice();
                    // The text is rewritten each time a larger price is found, so after the loop
                    // it holds the maximum.
                    holder.moneyYuanTextView.setText(String.valueOf(max));
                }
            }
            holder.moneyCutTextView.setText("元");
            holder.cutTextView.setText("满减券");
            // Drops the last semicolon and appends the non-stacking note. For example,
            // "满A减B;满C减D;" becomes "满A减B;满C减D(不叠加)".
            holder.detailTextView.setText(str_des.substring(0, str_des.length() - 1) + "(不叠加)");
        }
        // failureTime is multiplied by 1000 to get the milliseconds Date expects, with the same
        // pattern as the dialog text.
        holder.timeTextView.setText("有效期至" + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(couonListinfo.failureTime * 1000)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called on a row tap before the detail dialog opens, and only when serviceType is non-empty.
     */
    public interface OnItemClickListener {
        void onClick(CouonListinfo couonListinfo);
    }
}
