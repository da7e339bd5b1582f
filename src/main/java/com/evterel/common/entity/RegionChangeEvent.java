package com.evterel.common.entity;

import com.evterel.component.entity.CompanyInfo;

/**
 * EventBus event: the passenger picked another region (company area).
 */
public class RegionChangeEvent {
    public CompanyInfo companyInfo;

    public RegionChangeEvent(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
