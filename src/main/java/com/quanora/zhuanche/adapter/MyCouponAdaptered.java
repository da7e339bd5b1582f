/*
 * Shows coupon rows in a ListView. Every item is a JSON-encoded string array that getView parses
 * with Gson and spreads over four text views. Row views are recycled through convertView, and the
 * text views found for a row are kept in a ViewHolder stored as the view's tag. setList swaps in a
 * new list without notifying observers.
 */
package com.quanora.zhuanche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanora.zhuanche.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdaptered extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setList supplies data; a null list also counts as
     * 0 rows.
     */
    private ArrayList<String> list = new ArrayList<String>();

    public MyCouponAdaptered(Context context) {
        setContext(context);
    }

    public int getCount() {
        return getList() == null ? 0 : getList().size();
    }

    public String getItem(int position) {
        // position must lie within the list; a null list returns null instead.
        return getList() == null ? null : getList().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A new row is inflated with no parent, and its four text views are found once and cached
        // in the tag. Recycled rows skip the lookups and reuse the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.setting_mydevice_hs5_delete_item, null);
            viewHolder.moneyTextView = view.findViewById(R.id.money_yuan);
            viewHolder.cutTextView = view.findViewById(R.id.preferential_cut);
            viewHolder.detailTextView = view.findViewById(R.id.preferential_detail);
            viewHolder.timeTextView = view.findViewById(R.id.preferential_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
        }
        if (list != null) {
            // Each item is a JSON array of strings: [amount, unit, detail, cut, expiry]
            String s = list.get(position);
            // The string is parsed again on each bind, and info needs at least five elements or
            // get(4) throws IndexOutOfBoundsException. Example: amount "20" and unit "元" appear as
            // "20元" in the money view, and the expiry is shown after the valid-until prefix.
            Gson gson = new Gson();
            List<String> info = gson.fromJson(s, new TypeToken<List<String>>() {
            }.getType());
            viewHolder.moneyTextView.setText(info.get(0) + info.get(1));
            viewHolder.cutTextView.setText(info.get(3));
            viewHolder.detailTextView.setText(info.get(2));
            viewHolder.timeTextView.setText("有效期至" + info.get(4));
        } else {
            viewHolder.moneyTextView.setText("");
            viewHolder.moneyTextView.setText("");
            viewHolder.cutTextView.setText("");
            viewHolder.detailTextView.setText("");
            viewHolder.timeTextView.setText("");
        }

        return view;

    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<String> getList() {
        return this.list;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must call it for an attached ListView to
     * redraw.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    static class ViewHolder {
        public TextView cutTextView;
        public TextView detailTextView;
        public TextView timeTextView;
        public TextView moneyTextView;

        ViewHolder() {
        }
    }
}
