package com.evterel.component.entity;

/**
 * A carpool order.
 */
public class PincheOrder extends QuanoraBaseOrder {
}
