/*
 * Checks RxPermissions.request on a Robolectric activity where location is already granted and
 * phone state is answered through the fragment tagged RxPermissions. The first request answers
 * without any dialog. The second waits for the fragment's result and then emits once for both
 * permissions.
 */
package com.evterel.component.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.evterel.component.app.XApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * request emits one combined answer: true only when every permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XApp.class)
public class RxPermissionsTest {
    private static final String LOC = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void combinedAnswer() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Granting location beforehand means the first request needs no dialog.
        shadowOf(activity.getApplication()).grantPermissions(LOC);
        RxPermissions rxPermissions = new RxPermissions(activity);
        List<Boolean> answers = new ArrayList<>();

        rxPermissions.request(LOC).subscribe(answers::add);

        rxPermissions.request(LOC, PHONE).subscribe(answers::add);
        RxPermissions.PermissionsFragment fragment = (RxPermissions.PermissionsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // Only the missing permission is asked for; the user refuses it.
        fragment.onRequestPermissionsResult(42, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});

        // One answer per request, in order: the already-granted request gives true, and the mixed
        // one gives false because phone state was refused.
        assertEquals(List.of(true, false), answers);
    }
}
