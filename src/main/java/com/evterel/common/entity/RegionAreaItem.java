package com.evterel.common.entity;

/**
 * Commonly used area from CommonService.getCommonList; the app reads no field of it.
 */
public class RegionAreaItem {
}
