/*
 * Describes one coupon list entry as boxed public fields on top of EmResult, so any field can be
 * null when a value is absent.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

/**
 *
 * 描述: 优惠券列表
 *
 */
public class CouonListinfo extends EmResult {


    public String activityName;
    public String appKey;
    /**
     * cityCode is a String here, while CouonListBean stores it as a long.
     */
    public String cityCode;
    public String cityName;
    public Long couponId;
    public String couponText;
    public Integer couponType;
    public Integer discountsType;
    public Integer displayPosition;
    public Long endTime;
    public Long failureTime;
    public Long id;
    public Boolean isReceive;
    public Integer marketingId;
    public Long startTime;
    public String timeJson;
    public Integer validTime;

}
