package com.quanora.zhuanche.entity;

/**
 * The special-car settings of a company: how many days ahead a trip can be booked.
 */
public class ZhuancheConfig {
    public int beforehandBookDays;
}
