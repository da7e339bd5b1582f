package com.evterel.common.entity;

/**
 * Airline route from CommonService.getAirLines; the app reads no field of it.
 */
public class AirLine {
}
