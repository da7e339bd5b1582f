/*
 * Shows one labelled cell per service in a RecyclerView and routes its taps. setNewData swaps in a
 * list and redraws every cell. Each bind sets the label and a click handler that acts on the
 * service's value. Only the value "special" opens a screen, an activity started by class name;
 * every other value shows a toast.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.R;
import com.evterel.common.entity.HomeInfo;
import com.evterel.component.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The business grid of HomeActivity. A tap on the special car opens its screen (by name, as the
 * map home loads its fragment); a business this app has no screen for toasts.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {
    private final Context context;
    private final int layoutRes;
    /**
     * Held by reference from setNewData; getData hands back that same list.
     */
    private List<HomeInfo> data = new ArrayList<>();
    /** The passenger-sex switch of the company (HomePresenter.getSexConfig). */
    private int sexState;

    public HomeAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public List<HomeInfo> getData() {
        return data;
    }

    public void setNewData(List<HomeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSexState(int sexState) {
        this.sexState = sexState;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // layoutRes comes from the caller and must contain home_item_label, which Holder looks up.
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The HomeInfo is captured per bind, so a recycled holder's click always acts on the row
        // it last showed.
        HomeInfo info = data.get(position);
        holder.label.setText(info.getLabel());
        holder.itemView.setOnClickListener(v -> open(info));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void open(HomeInfo info) {
        if (TextUtils.equals(info.getValue(), "special")) {
            Intent intent = new Intent();
            // Named by string, so this module needs no compile-time reference to that class, which
            // must exist in the installed app. The service's label goes along as the screen's
            // title.
            intent.setClassName(context, "com.quanora.zhuanche.mvp.ZhuancheActivity");
            intent.putExtra("title", info.getLabel());
            context.startActivity(intent);
        } else {
            ToastUtil.showMessage(context, "业务正在重新梳理中,敬请期待...");
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.home_item_label);
        }
    }
}
