package com.evterel.common.entity;

/**
 * Cost and refund detail of a bus or carpool order; the app reads no field of it.
 */
public class RefundDetail {
}
