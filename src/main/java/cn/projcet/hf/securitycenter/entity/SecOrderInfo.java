package cn.projcet.hf.securitycenter.entity;

/**
 * The trip the security centre tells about: driver, car, places and state of the order.
 */
public class SecOrderInfo {
    public long driverId;
    public String driverName;
    public double star;
    public String brand;
    public String model;
    public String vehicleColor;
    public String vehicleNo;
    public String portraitPath;
    public String photo;
    public String driverPhone;
    public long appointTime;
    public String appointAddress;
    public String endAddress;
    public String orderNo;
    public String serviceType;
    public int status;
    public long orderId;
}
