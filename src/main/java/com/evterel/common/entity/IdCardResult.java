package com.evterel.common.entity;

/**
 * Answer of CommonService.identifyIdCard; the app reads no field of it.
 */
public class IdCardResult {
}
