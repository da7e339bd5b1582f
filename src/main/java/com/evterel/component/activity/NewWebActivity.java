package com.evterel.component.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.evterel.component.Config;

/**
 * Opens the app's own pages: by key (e.g. "passengerLogin", "privacyPolicy",
 * "passengerAboutUs", "passengerService"), whose page is Config.H5_HOST + "agreement?key=KEY&appKey=APP_KEY",
 * or by a full URL.
 */
public class NewWebActivity extends WebActivity {

    public static void goWebActivity(Context context, @StringRes int title, String key) {
        goWebActivityByUrl(context, title, Config.H5_HOST + "agreement?key=" + key + "&appKey=" + Config.APP_KEY);
    }

    public static void goWebActivityByUrl(Context context, @StringRes int title, String url) {
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("titleRes", context.getString(title));
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
