package com.evterel.common.entity;

import android.text.TextUtils;

/**
 * A service the company offers (CommonService.getHomeInfo): its tab title and business code
 * ("special", "carpool", "custom", "country", "airline"). Equal when both match, so an unchanged
 * list keeps the home tabs.
 */
public class HomeInfo {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HomeInfo)) return false;
        HomeInfo other = (HomeInfo) o;
        return TextUtils.equals(label, other.label) && TextUtils.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return (label == null ? 0 : label.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
