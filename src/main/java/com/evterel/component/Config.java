package com.evterel.component;

/**
 * The app's settings, filled by MainConfig at start (hosts, keys) and by the server's MQTT
 * config answer (MQTT_*, PORT_TCP).
 */
public class Config {
    /** API base URL, ending in "/". */
    public static String HOST;
    public static String H5_HOST;
    public static String IMG_SERVER;
    public static String APP_KEY;
    public static String WX_APP_ID;
    public static String QQ_APP_ID;
    public static String VERSION_NAME;
    /** The carpool page; blank means the carpool tab's own default. */
    public static String WEB_PAGE;

    public static String MQTT_TOPIC;
    public static String MQTT_USER_NAME;
    public static String MQTT_PSW;
    public static String MQTT_HOST;
    public static String PORT_TCP;
}
