package com.evterel.common.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The passenger-sex prompt of the map home. Nothing in the app makes one yet; HomeMapActivity only
 * asks whether one shows.
 */
public class SexInfoDialog extends Dialog {
    public SexInfoDialog(Context context) {
        super(context);
    }
}
