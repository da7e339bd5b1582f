package com.evterel.common.entity;

/**
 * System settings from CommonService.getSystemConfig; captchaCode is the captcha mode handed to
 * the SMS login screen.
 */
public class SystemBean {
    public int captchaCode;
}
