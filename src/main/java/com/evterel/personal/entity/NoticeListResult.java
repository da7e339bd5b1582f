package com.evterel.personal.entity;

/**
 * Answer of PersenalService.noticesList; the app reads no field of it.
 */
public class NoticeListResult {
}
