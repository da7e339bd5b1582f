package com.evterel.common.entity;

/**
 * Upload token from CommonService.getToken; the app reads no field of it.
 */
public class QiNiuToken {
}
