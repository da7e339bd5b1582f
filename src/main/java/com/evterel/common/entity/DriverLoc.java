package com.evterel.common.entity;

/**
 * Driver position from CommonService.getDriverLoc; the names match the "gps" push's data.
 */
public class DriverLoc {
    public double latitude;
    public double longitude;
    public float bearing;
}
