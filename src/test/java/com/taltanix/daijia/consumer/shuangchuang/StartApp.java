/*
 * Drives the app by hand under Robolectric. It starts the launcher activity and switches to each
 * activity the app starts. Every 500 ms of looper time it grants any new permission request,
 * prints the screen when its visible texts change, and otherwise taps the next queued text. It
 * stops after 8 s of real time with no screen change and no tap.
 */
package com.taltanix.daijia.consumer.shuangchuang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start command's launcher (see README), not a test: Android is played by Robolectric. It makes
 * the Application, starts the manifest's launcher activity against the running stubs/server and
 * mosquitto, follows the screens the app opens, and prints what each one shows. -Dtaps=a,b,...
 * taps, in turn, a view showing each text once the screen has settled; the user allows each
 * permission request. Not a test: surefire runs it only when named (start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Splitting an unset property yields one empty entry, which the next line drops.
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.remove("");
        Activity current = show(launch);
        ShadowActivity.PermissionsRequest answered = null;
        String last = "";
        long quietSince = System.currentTimeMillis();
        // quietSince is reset on each screen change and each tap, so the run lasts as long as the
        // app keeps changing.
        while (System.currentTimeMillis() - quietSince < 8000) {
            // Moving the looper clock lets timers and delayed posts fire, such as splash delays.
            Live.advance(500);
            sleep();
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            // Requests are compared by identity, so each one is answered once even though
            // getLastRequestedPermission keeps returning it.
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission
                // reads as granted.
                int[] granted = new int[asked.requestedPermissions.length];
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                System.out.println("  [allow] " + String.join(", ", asked.requestedPermissions));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Implicit intents have no component to build, so they are only printed.
            if (next != null && next.getComponent() != null) {
                current = show(next);
            } else if (next != null) {
                System.out.println("  [intent] " + next);
            }
            // The fingerprint combines the activity class with its visible texts and dialog texts,
            // so a new activity prints even when its texts match the last one.
            String now = current.getClass().getName() + " " + Live.screen(current);
            if (!now.equals(last)) {
                print(current);
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (!taps.isEmpty() && tap(current, taps.peek())) {
                System.out.println("  [tap] " + taps.poll());
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static Activity show(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume before it is returned.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String t : Live.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                // Each dialog's texts go on one line, separated by " | ", with newlines flattened.
                System.out.println("   [dialog] " + String.join(" | ", Live.texts(d.getWindow().getDecorView())).replace('\n', ' '));
            }
        }
    }

    private static boolean tap(Activity activity, String text) {
        // Showing dialogs are searched before the activity, so a dialog's view wins when both show
        // the same text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && tap(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return tap(activity.getWindow().getDecorView(), text);
    }

    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact text match counts, and the first visible match in depth-first child order
        // is clicked.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tap(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
