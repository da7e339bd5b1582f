package com.evterel.personal.entity;

/**
 * Answer of PersenalService.getOrders / getCancelOrders; the app reads no field of it.
 */
public class MyOrderResult {
}
