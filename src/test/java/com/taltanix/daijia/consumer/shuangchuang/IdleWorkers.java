package com.taltanix.daijia.consumer.shuangchuang;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Map;

/**
 * Test host: before Robolectric sets up the next test, waits until the app's worker threads (Rx
 * schedulers, Glide) have done what the last test left running. What they post to the main looper
 * is then there before the set-up clears it; posted later, it would run inside the set-up, where
 * Robolectric has no ActivityThread yet, and fail the next test.
 */
public class IdleWorkers implements TestEnvironmentLifecyclePlugin {
    private static final String[] WORKERS = {"RxIoScheduler-", "RxComputationScheduler-", "RxNewThreadScheduler-",
            "glide-source-thread-", "glide-disk-cache-thread-"};

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 5000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether a worker runs a task: an idle pool thread waits in ThreadPoolExecutor.getTask. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (worker(t.getKey().getName()) && !waitsForTask(t.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean worker(String name) {
        for (String prefix : WORKERS) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitsForTask(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getMethodName().equals("getTask")) {
                return true;
            }
        }
        return false;
    }
}
