package com.evterel.personal.entity;

/**
 * QR code address from PersenalService.getPromoteUrl; the app reads no field of it.
 */
public class MyPopularizeUrlBean {
}
