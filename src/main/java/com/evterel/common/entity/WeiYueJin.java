package com.evterel.common.entity;

/**
 * Cancel-fee setting of an order (CommonService.getWeiyuejin); the app reads no field of it.
 */
public class WeiYueJin {
}
