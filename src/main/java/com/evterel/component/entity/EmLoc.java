package com.evterel.component.entity;

/**
 * A location fix as the app keeps it (from the map SDK's location client).
 */
public class EmLoc {
    public double latitude;
    public double longitude;
    public String address;
    public String city;
    public String cityCode;
    public String district;
    public String adCode;
    public float accuracy;
    public int locationType;
}
