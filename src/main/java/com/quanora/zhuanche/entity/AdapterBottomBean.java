package com.quanora.zhuanche.entity;

import com.quanora.zhuanche.interfaces.IType;

/**
 * Fee detail bottom row: the amount, its note and the tariff (charging id) of the rules page.
 */
public class AdapterBottomBean implements IType {
    private final String desc;
    private final String budget;
    private final long chargingId;

    public AdapterBottomBean(String desc, String budget, long chargingId) {
        this.desc = desc;
        this.budget = budget;
        this.chargingId = chargingId;
    }

    public String getDesc() {
        return desc;
    }

    public String getBudget() {
        return budget;
    }

    public long getChargingId() {
        return chargingId;
    }

    @Override
    public int getIType() {
        return 100001;
    }
}
