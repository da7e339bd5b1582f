package com.evterel.personal.entity;

/**
 * Commission entry from PersenalService.getPromoteDetail; the app reads no field of it.
 */
public class MyPopularizeFeeDetailBean {
}
