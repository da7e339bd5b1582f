package com.quanora.zhuanche.entity;

/**
 * The price estimate of a trip (ZhuancheService.queryPrice): budgetFee is after the coupon,
 * totalFee before it; couponId 0 means no coupon. feeDetail is the JSON text of a FeeDetail.
 */
public class BudgetBean {
    public double budgetFee;
    public double totalFee;
    public long couponId;
    public double couponFee;
    public boolean prepayment;
    public String feeDetail;
}
