// Stand-in for the device-identifier SDK's ContextKeeper: hands out the running Application.
package com.bun.miitmdid.content;

import android.app.ActivityThread;
import android.content.Context;

public final class ContextKeeper {
    private ContextKeeper() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
