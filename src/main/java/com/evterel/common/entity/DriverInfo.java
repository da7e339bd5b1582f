package com.evterel.common.entity;

/**
 * Driver from CommonService.getDriverInfo; the app reads no field of it.
 */
public class DriverInfo {
}
