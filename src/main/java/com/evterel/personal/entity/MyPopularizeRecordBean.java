package com.evterel.personal.entity;

/**
 * Settlement record from PersenalService.getPromoteRecords; the app reads no field of it.
 */
public class MyPopularizeRecordBean {
}
