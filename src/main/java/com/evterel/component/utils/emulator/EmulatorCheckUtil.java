/*
 * Guesses whether the app runs in an emulator from fixed Build properties: a match on any one of
 * the fingerprint, model, hardware or product tests gives true. One shared instance serves all
 * callers.
 */
package com.evterel.component.utils.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs in an emulator, from the build's fingerprint and names.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean isEmulator(Context context) {
        // Build values do not change while the process runs, so repeated calls give the same
        // answer.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
