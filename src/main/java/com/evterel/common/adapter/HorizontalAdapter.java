/*
 * Turns each coupon row into a card view for AutoCenterHorizontalScrollView, which asks for
 * getCount cards and builds each one with getView. Each card has a take button and a close button
 * that post events carrying the row's coupon id. Views are not reused: every getView call inflates
 * a new one.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.entity.FirstEvent;
import com.evterel.common.entity.SecondEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The coupon cards of FirstDialog. Each row is HomeMapActivity's: 0 price, 1 unit,
 * 2 description, 3 type label, 4 end time, 5 couponId, 6 enchant, 7 displayPosition, 8 validTime.
 * Taking a coupon posts FirstEvent, closing posts SecondEvent (HomeMapActivity handles both).
 */
public class HorizontalAdapter {
    private final Context context;
    private final ArrayList<ArrayList<String>> names;

    public HorizontalAdapter(Context context, ArrayList<ArrayList<String>> names) {
        this.context = context;
        this.names = names;
    }

    public int getCount() {
        return names.size();
    }

    public View getView(int position, ViewGroup parent) {
        ArrayList<String> row = names.get(position);
        // Below, the price line joins indices 6, 0 and 1 through text(), so a null part is left
        // out: null, "10" and "yuan" give "10yuan".
        View view = LayoutInflater.from(context).inflate(R.layout.home_coupon_item, parent, false);
        ((TextView) view.findViewById(R.id.coupon_price)).setText(text(row, 6) + text(row, 0) + text(row, 1));
        ((TextView) view.findViewById(R.id.coupon_type)).setText(text(row, 3));
        ((TextView) view.findViewById(R.id.coupon_desc)).setText(text(row, 2));
        ((TextView) view.findViewById(R.id.coupon_time)).setText(context.getString(R.string.home_coupon_until, text(row, 4)));
        // Parsed once when the card is built, so both buttons post the same id.
        long couponId = Long.parseLong(row.get(5));
        view.findViewById(R.id.coupon_take).setOnClickListener(v ->
                EventBus.getDefault().post(new FirstEvent(couponId, row.get(8))));
        view.findViewById(R.id.coupon_close).setOnClickListener(v ->
                EventBus.getDefault().post(new SecondEvent(couponId)));
        return view;
    }

    /**
     * A null cell reads as an empty string.
     */
    private static String text(ArrayList<String> row, int index) {
        return row.get(index) == null ? "" : row.get(index);
    }
}
