/*
 * Checks and asks for runtime permissions against the given activity, which fragment() casts to
 * FragmentActivity. request defers its work until subscription, so grants are read at subscribe
 * time. If all are held, it emits true at once. Otherwise it finds or adds a UI-less fragment
 * tagged "RxPermissions", asks it for only the missing permissions, and returns that fragment's
 * subject. The subject emits one combined boolean when the system answers, then completes.
 */
package com.evterel.component.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks for runtime permissions. request emits one combined answer: true only when every
 * permission is granted. Those missing are asked for through a headless fragment.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) missing.add(permission);
            }
            // Example: request(CAMERA, LOCATION) with CAMERA already granted asks the system for
            // LOCATION only.
            if (missing.isEmpty()) return Observable.just(true);
            return fragment().request(missing.toArray(new String[0]));
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment synchronously, so requestPermissions can run on it
            // right away and the next findFragmentByTag finds it.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** The headless fragment that receives the system's answer. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> subject;

        Observable<Boolean> request(String[] permissions) {
            // A fresh subject per request replaces any earlier one; the answer goes to whichever
            // subject is current.
            subject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) return;
            // An empty grantResults counts as not granted; {GRANTED, DENIED} also ends false.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The field is cleared before emitting, so a repeated callback hits the null check and
            // returns.
            PublishSubject<Boolean> s = subject;
            subject = null;
            s.onNext(all);
            s.onCompleted();
        }
    }
}
