/*
 * Holds one place of an order's address list: its coordinates, address lines, city and its sort
 * and type codes. Callers fill it through setters; only the coordinates can be read back in code,
 * and the remaining fields reach the server through JSON serialization.
 */
package com.quanora.zhuanche.entity;

/**
 * One place of an order's address list as createOrder sends it (JSON): sort 0 start, 1 end;
 * type 1 start, 3 end.
 */
public class MapPositionModel {
    /**
     * Degrees as doubles; the setters store any value without a range check.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String detailAddress;
    private String city;
    private int sort;
    private int type;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
