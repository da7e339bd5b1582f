package com.dorralix.shareorder.bean;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * One page of the passenger's share orders, with the count of all of them.
 */
public class ShareOrderResult extends EmResult {
    public List<ShareOrder> data;
    public int total;
}
