package com.evterel.personal.entity;

/**
 * Passenger account: the balance in yuan.
 */
public class MyMoneyBean {
    public double presentBalance;
}
