/*
 * The panel keeps each value (addresses, booking time, title status, business list) in a field and
 * copies it into a view only once onCreateView has found the views. Every setter stores first and
 * writes the view only if it exists, and onCreateView replays the stored values, so callers may
 * set values before or after the view is built. Clicks go to the bridge. setZcBusinessList builds
 * one equal-width tab per business, and choose colours the selected tab and shows the time field
 * only for a booked business.
 */
package com.quanora.zhuanche.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * The place panel: business tabs, the start and end fields (the search screen picks them), the
 * booking time of a booked business, and the title status. Values set before the view exists
 * are shown once it does.
 */
public class PlaceFragment extends Fragment {
    private ActFragmentBridge bridge;
    private List<ZcBusiness> businesses = new ArrayList<>();
    private ZcBusiness zcBusiness;
    private String startAddress, endAddress, bookTime, titleStatus;
    private LinearLayout tabs;
    private TextView status, start, end, time;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanche_place, container, false);
        tabs = view.findViewById(R.id.place_business);
        status = view.findViewById(R.id.place_status);
        start = view.findViewById(R.id.place_start);
        end = view.findViewById(R.id.place_end);
        time = view.findViewById(R.id.place_time);
        // 0 picks the start, 1 the end: the request codes the map screen answers.
        start.setOnClickListener(v -> bridge.toChosePlace(0));
        end.setOnClickListener(v -> bridge.toChosePlace(1));
        time.setOnClickListener(v -> bridge.choseBookTime());
        view.findViewById(R.id.place_loc).setOnClickListener(v -> bridge.locRefresh());
        // Replays values stored while there was no view; setZcBusinessList runs last, so choose
        // finds tabs and time already bound.
        setStartAddress(startAddress);
        setEndAddress(endAddress);
        setBookTime(bookTime);
        setTitleStatus(titleStatus);
        setZcBusinessList(businesses);
        return view;
    }

    public void setStartAddress(String address) {
        startAddress = address;
        if (start != null) {
            start.setText(address);
        }
    }

    public void setEndAddress(String address) {
        endAddress = address;
        if (end != null) {
            end.setText(address);
        }
    }

    public void setBookTime(String text) {
        bookTime = text;
        if (time != null) {
            time.setText(text);
        }
    }

    public void setTitleStatus(String text) {
        titleStatus = text;
        if (status != null) {
            status.setText(text);
            // An empty or null status hides the line instead of leaving a blank gap.
            status.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** The chosen business, or null before the list came. */
    public ZcBusiness getZcBusiness() {
        return zcBusiness;
    }

    /** Shows the tabs; the chosen business stays chosen if it is still offered, else the first is. */
    public void setZcBusinessList(List<ZcBusiness> list) {
        businesses = list == null ? new ArrayList<>() : list;
        ZcBusiness chosen = businesses.isEmpty() ? null : businesses.get(0);
        // Matching by businessId rather than by object keeps the choice across a fresh list from
        // the server, e.g. chosen id 7 with a new list [5, 7] picks the new id-7 object. With no
        // match, or no earlier choice, index 0 wins, and an empty list leaves null.
        for (ZcBusiness b : businesses) {
            if (zcBusiness != null && b.businessId == zcBusiness.businessId) {
                chosen = b;
            }
        }
        zcBusiness = chosen;
        // Without a view only the choice is updated; onCreateView calls this again to build the
        // tabs.
        if (tabs == null) {
            return;
        }
        tabs.removeAllViews();
        for (ZcBusiness b : businesses) {
            TextView tab = new TextView(getContext());
            tab.setText(b.name);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> choose(b));
            // Width 0 with weight 1 splits the row equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // zcBusiness is null for an empty list; choose then colours nothing and hides the time
        // field.
        choose(zcBusiness);
    }

    private void choose(ZcBusiness business) {
        zcBusiness = business;
        // Tab i was built from businesses.get(i), so the index pairs each view with its business.
        // The comparison is by identity, which is why setZcBusinessList stores the list's own
        // object.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(businesses.get(i) == business ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
        // Only childBusinessType 3 (booked) needs a booking time, so the field is hidden for every
        // other type and when nothing is chosen.
        time.setVisibility(business != null && business.childBusinessType == 3 ? View.VISIBLE : View.GONE);
    }
}
