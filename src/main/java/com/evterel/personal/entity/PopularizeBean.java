package com.evterel.personal.entity;

/**
 * Platform contact from PersenalService.getContactWay; cantactWay is the service phone number.
 */
public class PopularizeBean {
    public String cantactWay;
}
