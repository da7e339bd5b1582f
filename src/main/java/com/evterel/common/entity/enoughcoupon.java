/*
 * Pairs the spend a coupon requires with a price value; both fields are public and mutable, so the
 * getters can be bypassed.
 */
package com.evterel.common.entity;

/**
 * 封装了满减优惠劵
 */
public class enoughcoupon {
    public double enoughPrice;//满足金额
    public double price;
    public enoughcoupon(double enoughPrice,double price){
        this.enoughPrice=enoughPrice;
        this.price=price;
    }
    public double getEnoughPrice(){return enoughPrice;}
    public double getprice(){return price;}

}
