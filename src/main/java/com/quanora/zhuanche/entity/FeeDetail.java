package com.quanora.zhuanche.entity;

import java.util.List;

/**
 * The fee breakdown of an estimate or a trip: rows (key, value) with sub rows, the total and the
 * amount to pay (budget).
 */
public class FeeDetail {
    public String modelName;
    public long chargingId;
    public double distance;
    public int time;
    public List<Item> items;
    public double totalFee;
    public double budget;
    public String desc;

    public static class Item {
        public String key;
        public String value;
        public List<Item> sub;
    }
}
