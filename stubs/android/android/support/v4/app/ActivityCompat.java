// Stand-in for the support library's ActivityCompat, the one the served arouter-api 1.5.2 starts its routes'
// activities through (a Gradle build's Jetifier renames it to androidx's): it hands on to androidx's.
// (The support library's own AARs can't join: their resources clash with androidx core's in the aapt run.)
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
