/*
 * Walks the network interfaces for one named wlan0 with a hardware address. It returns that
 * address as colon-separated hex, or the fixed fallback text.
 */
package com.evterel.component.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address, or "02:00:00:00:00:00" when it can't be read.
 */
public class MacUtils {
    public static String getMobileMAC(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X on a byte prints it unsigned in two upper-case digits, e.g. -1 gives
                    // "FF" and 10 gives "0A".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no readable interface
        }
        // Reached when no wlan0 address was found or any exception was caught.
        return "02:00:00:00:00:00";
    }
}
