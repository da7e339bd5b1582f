package com.evterel.component.utils;

import com.evterel.component.app.XApp;

/**
 * Holds the key saved with the last SMS code request (preference "aes_password").
 */
public class EncApi {
    private static final EncApi INSTANCE = new EncApi();

    public static EncApi getInstance() {
        return INSTANCE;
    }

    public String getPassword() {
        return XApp.getMyPreferences().getString("aes_password", "");
    }
}
