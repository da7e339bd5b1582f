/*
 * Describes a special-car order as the server sends it, adding booking, payment, driver, route,
 * vehicle and fee fields to the base order. The nested vehicleVo and orderFee may be null, and the
 * getters that read them fall back to empty values.
 */
package com.evterel.component.entity;

/**
 * A special-car order with its driver, car and fees.
 */
public class ZhuancheOrder extends QuanoraBaseOrder {
    /** 1 for a booked order. */
    public int isBookOrder;
    /** Booking time in milliseconds. */
    public long bookTime;
    public boolean prepayment;
    public boolean paid;
    public long driverId;
    public String driverNickName;
    public String driverPhone;
    public String driverPhoto;
    public double driverStar;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
    public String startAddress;
    public String endAddress;
    public VehicleVo vehicleVo;
    public OrderFee orderFee;

    /**
     * Car details of the order; the order's vehicleVo may be null, which getCarNumber handles.
     */
    public static class VehicleVo {
        public String brand;
        public String model;
        public String vehicleColor;
        public String vehicleNo;
        public String photo;
    }

    /**
     * Fee breakdown of the order; getTotalFee reads it and copes with a null orderFee.
     */
    public static class OrderFee {
        public double budgetFee;
        public double totalFee;
        public double couponFee;
        public double shouldPay;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Returns the same value as getStartAddress under a second name; getEndAddr does the same for
     * the end address.
     */
    public String getStartAddr() {
        return startAddress;
    }

    public String getEndAddr() {
        return endAddress;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public double getDriverStar() {
        return driverStar;
    }

    public String getCarNumber() {
        // An empty string when no vehicle is attached; the plate itself may still be null.
        return vehicleVo == null ? "" : vehicleVo.vehicleNo;
    }

    public double getTotalFee() {
        // 0 when the fee block is missing.
        return orderFee == null ? 0 : orderFee.totalFee;
    }
}
