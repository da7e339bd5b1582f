/*
 * Holds a latitude and longitude as boxed Doubles filled from primitive constructor arguments, and
 * is Serializable.
 */
package com.evterel.common.entity;

import java.io.Serializable;

public class latLonPoints implements Serializable {
    public Double latitude;
    public Double longitude;

    public latLonPoints(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
