package com.quanora.zhuanche.entity;

/**
 * A start or end place of the trip being ordered.
 */
public class TaxiPlace {
    public double lat;
    public double lng;
    public String address;
    public String detailAddr;
    public String city;
}
