package com.evterel.common.entity;

/**
 * Driver from CommonService.getDriverInfo, as the scan order screen shows it: name, star and car.
 */
public class DriverInfo {
    public String name;
    public double star;
    public String vehicleNo;
    public String brand;
    public String model;
    public String vehicleColor;
}
