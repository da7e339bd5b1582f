/*
 * Reads and writes the passenger's running orders as one Gson-serialised list under a single
 * preference key. Every lookup or delete reloads the whole list, and delete writes back the list
 * without the matching entry. An order is identified by orderId together with orderType.
 */
package com.evterel.component.entity;

import android.text.TextUtils;

import com.evterel.component.app.XApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger's running orders kept on the device (preference "dym_orders", a JSON list).
 */
public class DymOrder {
    private static final String KEY = "dym_orders";
    public long orderId;
    public String orderType;

    public static DymOrder findByIDType(long orderId, String orderType) {
        for (DymOrder order : all()) {
            // TextUtils.equals treats two null types as equal, so an order with no type matches a
            // null query.
            if (order.orderId == orderId && TextUtils.equals(order.orderType, orderType)) {
                return order;
            }
        }
        return null;
    }

    public void delete() {
        List<DymOrder> orders = all();
        List<DymOrder> left = new ArrayList<>();
        for (DymOrder order : orders) {
            // Keeps every entry that differs in id or type, so any duplicates of this order are
            // all removed.
            if (order.orderId != orderId || !TextUtils.equals(order.orderType, orderType)) {
                left.add(order);
            }
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following read sees the new list.
        XApp.getEditor().putString(KEY, new Gson().toJson(left)).apply();
    }

    private static List<DymOrder> all() {
        String json = XApp.getMyPreferences().getString(KEY, "");
        // An empty or missing string, or JSON that parses to null, yields an empty list.
        List<DymOrder> list = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<DymOrder>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
