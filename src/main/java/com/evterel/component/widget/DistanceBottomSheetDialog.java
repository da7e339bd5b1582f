package com.evterel.component.widget;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet showing the given view; subclasses bind it in initLayout.
 */
public abstract class DistanceBottomSheetDialog extends BottomSheetDialog {
    public DistanceBottomSheetDialog(Context context, View content) {
        super(context);
        setContentView(content);
        initLayout(content);
    }

    public abstract void initLayout(View view);
}
