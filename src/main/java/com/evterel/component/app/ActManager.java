/*
 * Keeps one process-wide list of live activities in a lazily made singleton. Activities add and
 * remove themselves, and the finish methods close one class or all of them. Only getInstance is
 * synchronized; the list itself is a plain ArrayList.
 */
package com.evterel.component.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens; the base activities add and remove themselves.
 */
public class ActManager {
    private static ActManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because matching entries are removed from the live list inside the
        // loop, which would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once rather than waiting for each activity's onDestroy; the later
        // removeActivity calls then find nothing to remove.
        activities.clear();
    }
}
