package com.evterel.component.loc;

import android.content.Context;

/**
 * The location service: reads fixes from the map SDK's location client and broadcasts them to
 * LocReceiver.
 */
public class LocService {
    public static void start(Context context) {
    }
}
