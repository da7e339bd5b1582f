/*
 * Holds one coupon record as plain fields and inherits whatever result data EmResult supplies. It
 * has no behaviour of its own, so callers and serializers read and write the fields directly.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class CouonListBean extends EmResult {

    public long id;
    public long passengerId;
    public long couponId;
    public String name;
    public String couponText;
    public long activityRegisterId;
    public String receiveMethod;
    public long updated;
    public long created;
    public long failureTime;
    /**
     * expireDate and version are protected, unlike the other fields, so only subclasses or code in
     * the same package can reach them.
     */
    protected long expireDate;
    protected long version;
    public int status;
    public int couponType;
    public double discount;
    public double deductible;
    public String serviceType;
    public String activityType;
    public String appKey;
    public String couponCode;
    public String couponPassword;
    public String timeJson;
    public long cityCode;
    public long termOfValidity;
    public double couponTypeVoucherSubtractionMoney;
    public double couponTypeVoucherTopMoney;
    public String receivePassengerName;
    public long receiveTime;
    public int validTime;


}
