package com.quanora.zhuanche.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * The server's answer listing a company's special-car businesses.
 */
public class BusinessResult extends EmResult {
    public List<ZcBusiness> data;
}
