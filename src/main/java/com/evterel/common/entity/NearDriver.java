package com.evterel.common.entity;

/**
 * A driver near the passenger (CommonService.getNearDriver); bearing in degrees.
 */
public class NearDriver {
    public double lat;
    public double lng;
    public float bearing;
}
