package com.evterel.component;

/**
 * Settings of the splash ad (ADSuyi SDK).
 */
public class ADSuyiConstant {
    /** The ad platforms the splash ad may come from. */
    public static final String SPLASH_AD_ONLY_SUPPORT_PLATFORM = "";
    /** The splash ad's position id. */
    public static final String SPLASH_AD_POS_ID = "splash";
}
