package com.quanora.zhuanche.entity;

import java.util.List;

/**
 * A special-car business of a company (a tab of the place panel): childBusinessType 3 is booked,
 * isTaxiNormal 1 orders on the taxi panel.
 */
public class ZcBusiness {
    public long businessId;
    public long companyId;
    public String name;
    public int childBusinessType;
    public int isTaxiNormal;
    public List<VehicleModel> businessVehicleModelVos;

    public int getIsTaxiNormal() {
        return isTaxiNormal;
    }
}
