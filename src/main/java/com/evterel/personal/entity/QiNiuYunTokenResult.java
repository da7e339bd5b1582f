package com.evterel.personal.entity;

/**
 * Answer of PersenalService.getQiNiuYunToken; the app reads no field of it.
 */
public class QiNiuYunTokenResult {
}
