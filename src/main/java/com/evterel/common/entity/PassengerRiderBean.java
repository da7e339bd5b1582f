package com.evterel.common.entity;

/**
 * Rider of an order from CommonService.getPassengerRider; the app reads no field of it.
 */
public class PassengerRiderBean {
}
