package com.quanora.zhuanche.entity;

/**
 * A car model of a business; image is a path under the image server.
 */
public class VehicleModel {
    public long modelId;
    public long businessId;
    public long companyId;
    public String modelName;
    public String image;
    public int seats;
}
