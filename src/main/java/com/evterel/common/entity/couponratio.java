/*
 * Stores a coupon's ratio, threshold and limit, set once in the constructor; the fields are
 * package-private, so same-package code can read them without the getters.
 */
package com.evterel.common.entity;

public class couponratio {
    double ratio;//折扣
    double threshold;//门槛
    double limit; //限额
    public couponratio(double ratio,double threshold,double limit){
        this.ratio=ratio;
        this.threshold=threshold;
        this.limit=limit;
    }
    public double getratio(){return ratio;}
    public double getthreshold()
    {return threshold;}
    public double getlimit()
    {return limit;}
}
