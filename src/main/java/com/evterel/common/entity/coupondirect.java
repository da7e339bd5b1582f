/*
 * Holds one coupon amount set at construction and exposed only through getprice.
 */
package com.evterel.common.entity;

public class coupondirect {
    private double price; //优惠金额
    public coupondirect(double price){
        this.price=price;
    }
    public double getprice(){return price;}
}
