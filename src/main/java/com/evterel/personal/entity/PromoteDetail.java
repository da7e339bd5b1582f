package com.evterel.personal.entity;

/**
 * Promotion application from PersenalService.getPromoteApplyDetail; the app reads no field of it.
 */
public class PromoteDetail {
}
