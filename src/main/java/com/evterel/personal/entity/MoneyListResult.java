package com.evterel.personal.entity;

/**
 * Answer of PersenalService.flowingList; the app reads no field of it.
 */
public class MoneyListResult {
}
