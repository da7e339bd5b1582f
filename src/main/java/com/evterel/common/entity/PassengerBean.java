package com.evterel.common.entity;

/**
 * Saved rider from CommonService.getPassengerList; the app reads no field of it.
 */
public class PassengerBean {
}
