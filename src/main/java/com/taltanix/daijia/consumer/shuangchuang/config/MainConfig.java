package com.taltanix.daijia.consumer.shuangchuang.config;

import android.content.Context;

import com.evterel.component.Config;
import com.taltanix.daijia.consumer.shuangchuang.BuildConfig;

/**
 * Fills com.evterel.component.Config for this app. BuildConfig's values are the defaults; the
 * Java system properties app.host, app.h5Host, app.imgServer and app.webPage override them.
 */
public class MainConfig {

    public MainConfig(Context context) {
        Config.HOST = System.getProperty("app.host", BuildConfig.HOST);
        Config.H5_HOST = System.getProperty("app.h5Host", BuildConfig.H5_HOST);
        Config.IMG_SERVER = System.getProperty("app.imgServer", BuildConfig.IMG_SERVER);
        Config.WEB_PAGE = System.getProperty("app.webPage", "");
        Config.VERSION_NAME = BuildConfig.VERSION_NAME;
        Config.APP_KEY = "shuangchuang";
        Config.WX_APP_ID = "wx5d1a0c3f9e2b4c77";
        Config.QQ_APP_ID = "1110000000";
    }
}
