package com.evterel.personal.entity;

/**
 * Summary from PersenalService.loadSummary; the app reads no field of it.
 */
public class MyPopularizeSummaryBean {
}
