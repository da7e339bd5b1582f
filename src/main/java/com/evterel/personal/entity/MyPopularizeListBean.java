package com.evterel.personal.entity;

/**
 * Answer of PersenalService.getPromoteAppList; the app reads no field of it.
 */
public class MyPopularizeListBean {
}
