package com.evterel.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;

/**
 * A dialog showing a layout; subclasses bind its views in initView, which runs when the dialog
 * is made. The id lets a queue of dialogs tell them apart.
 */
public abstract class CommonDialog extends Dialog {
    private int id;

    public CommonDialog(Context context, @LayoutRes int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView(view);
    }

    protected abstract void initView(View dialogView);

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
