package com.dorralix.shareorder.bean;

/**
 * A share line the passenger can take a seat on, at its price (yuan).
 */
public class ShareRoute {
    public long id;
    public String name;
    public String startStation;
    public String endStation;
    public double price;
}
