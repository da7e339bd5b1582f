package com.evterel.component.entity;

/**
 * What every order has, whatever its service.
 */
public class QuanoraBaseOrder {
    public long orderId;
    public String orderNo;
    public String serviceType;
    public int status;
}
