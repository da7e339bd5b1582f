/*
 * Forwards to android.util.Log only while ENABLE is true; String.valueOf turns a null message into
 * the text "null".
 */
package com.evterel.component.utils;

/**
 * The app's log, switched by ENABLE.
 */
public class Log {
    public static boolean ENABLE = true;

    public static void e(String tag, String msg) {
        if (ENABLE) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (ENABLE) android.util.Log.d(tag, String.valueOf(msg));
    }
}
