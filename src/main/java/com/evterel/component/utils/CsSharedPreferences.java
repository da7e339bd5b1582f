/*
 * The singleton keeps no state; every getLong reads XApp's preferences anew and returns defValue
 * when the key is absent, so values appear once CsEditor's apply has run.
 */
package com.evterel.component.utils;

import android.content.SharedPreferences;

import com.evterel.component.app.XApp;

/**
 * The app's preferences, read through a singleton (writes: CsEditor).
 */
public class CsSharedPreferences {
    private static final CsSharedPreferences INSTANCE = new CsSharedPreferences();

    public static CsSharedPreferences getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long defValue) {
        SharedPreferences preferences = XApp.getMyPreferences();
        return preferences.getLong(key, defValue);
    }
}
