/*
 * Turns the location service's broadcasts into saved state and callbacks. Each intent's JSON is
 * written to preferences as the last fix, parsed into EmLoc, and passed to every registered
 * LocObserver. XApp registers the singleton instance for the life of the process, and observers
 * join or leave through addObserver and deleteObserver.
 */
package com.evterel.component.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the location service's fixes (action LOC_CHANGE, extra "loc" = EmLoc JSON), saves the
 * last one (preference "lastLoc", read by EmUtil.getLastLoc) and hands it to the observers.
 */
public class LocReceiver extends BroadcastReceiver {
    public static final String LOC_CHANGE = "com.evterel.component.LOC_CHANGE";
    private static LocReceiver instance;
    private final List<LocObserver> observers = new ArrayList<>();

    public static synchronized LocReceiver getInstance() {
        if (instance == null) {
            instance = new LocReceiver();
        }
        return instance;
    }

    /**
     * Private, so the instance from getInstance is the only one.
     */
    private LocReceiver() {
    }

    public void addObserver(LocObserver observer) {
        // Adding an observer twice has no effect, so it is called only once per fix.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(LocObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("loc");
        // An intent without the extra changes nothing.
        if (json == null) return;
        // The raw JSON is saved before parsing, so the stored last fix is exactly what arrived.
        XApp.getEditor().putString("lastLoc", json).apply();
        EmLoc loc = new Gson().fromJson(json, EmLoc.class);
        // Looping over a copy lets an observer add or remove observers from its own callback
        // without breaking the loop.
        for (LocObserver observer : new ArrayList<>(observers)) {
            observer.receiveLoc(loc);
        }
    }
}
