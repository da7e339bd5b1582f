package com.evterel.common.entity;

/**
 * Seat of a bus or carpool schedule; the app reads no field of it.
 */
public class SeatBean {
}
