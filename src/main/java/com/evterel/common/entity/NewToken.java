package com.evterel.common.entity;

/**
 * Refreshed login token from CommonService.refreshToken.
 */
public class NewToken {
    public String token;
}
