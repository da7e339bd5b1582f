/*
 * Each getInstance wraps XApp's editor in a new object. putLong returns the same wrapper for
 * chaining. Nothing is saved until apply, which writes asynchronously.
 */
package com.evterel.component.utils;

import android.content.SharedPreferences;

import com.evterel.component.app.XApp;

/**
 * Writes to the app's preferences (read back with CsSharedPreferences).
 */
public class CsEditor {
    private SharedPreferences.Editor editor;

    public static CsEditor getInstance() {
        CsEditor csEditor = new CsEditor();
        csEditor.editor = XApp.getEditor();
        return csEditor;
    }

    public CsEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public void apply() {
        editor.apply();
    }
}
