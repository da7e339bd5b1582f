package com.dorralix.shareorder.bean;

/**
 * A share order: a seat on a line. status 15 = to pay, 20 = paid; created in seconds.
 */
public class ShareOrder {
    public long id;
    public String orderNo;
    public long routeId;
    public String routeName;
    public String startStation;
    public String endStation;
    public double price;
    public int status;
    public long created;
}
