package com.evterel.common.entity;

import com.evterel.component.entity.CompanyInfo;

/**
 * A company area of this app key (CommonService.getRegionList): a region to pick, with the
 * company's own fields.
 */
public class RegionItem extends CompanyInfo {
}
