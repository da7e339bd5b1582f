package com.evterel.personal.entity;

/**
 * One balance movement: type is the channel code, cost in yuan (negative = spent), time in ms.
 */
public class MoneyListBean {
    public long id;
    public String type;
    public double cost;
    public long time;
}
