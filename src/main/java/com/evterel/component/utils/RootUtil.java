/*
 * Runs two device checks: isRoot looks for an su binary at a fixed set of paths, and
 * isXposedExists tries to load the Xposed bridge class. Neither check keeps any state.
 */
package com.evterel.component.utils;

import java.io.File;

/**
 * Looks for signs of a rooted device or an installed Xposed framework.
 */
public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            // Stops at the first path that exists, so false comes back only when none of the paths
            // exist.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static boolean isXposedExists() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
