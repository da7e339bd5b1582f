/*
 * Binds ShareOrder items to rows of item_share_order and forwards row taps to a listener set from
 * outside. setBaseOrders swaps the whole list and redraws, and onBindViewHolder fills a Holder
 * whose views were looked up once when it was created. Status 15 shows as to pay, in yellow; any
 * other status shows as paid.
 */
package com.dorralix.shareorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.shareorder.R;
import com.dorralix.shareorder.bean.ShareOrder;
import com.evterel.component.utils.CommonUtil;
import com.evterel.component.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the share order list: line, stations, time, price and state; a tap goes to the listener.
 */
public class MyShareOrderAdapter extends RecyclerView.Adapter<MyShareOrderAdapter.Holder> {

    /** A tapped row. */
    public interface OnItemClickListener {
        void onClick(View view, ShareOrder shareOrder);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first setBaseOrders.
     */
    private List<ShareOrder> orders = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public MyShareOrderAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setBaseOrders(List<ShareOrder> orders) {
        // The caller's list is kept by reference, not copied. It must not be null, because
        // getItemCount calls size on it.
        this.orders = orders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_share_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShareOrder order = orders.get(position);
        holder.route.setText(order.routeName);
        holder.stations.setText(order.startStation + " → " + order.endStation);
        // created is in seconds, so it is multiplied by 1000 into milliseconds; the long literal
        // keeps the product in long arithmetic.
        holder.time.setText(TimeUtil.YearMonHm(order.created * 1000L));
        holder.price.setText("¥" + CommonUtil.d2s(order.price, "0.00"));
        // Only 15 means unpaid; every other value, not just 20, is labelled paid.
        boolean toPay = order.status == 15;
        holder.status.setText(toPay ? "待支付" : "已支付");
        holder.status.setTextColor(ContextCompat.getColor(context, toPay ? R.color.colorYellow : R.color.colorDesc));
        // The handler captures the order bound at this position, so each rebind installs a new
        // handler for the new item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, order);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds the five text views so that binding does not search the layout each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView route;
        final TextView stations;
        final TextView time;
        final TextView price;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            route = itemView.findViewById(R.id.share_route);
            stations = itemView.findViewById(R.id.share_stations);
            time = itemView.findViewById(R.id.share_time);
            price = itemView.findViewById(R.id.share_price);
            status = itemView.findViewById(R.id.share_status);
        }
    }
}
