/*
 * Shows a coupon's usage time and usage area in a plain dialog pinned to the bottom of the screen
 * at full width. Both texts are fixed at construction and applied when the dialog is created.
 */
package com.evterel.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.personal.R;

public class CouponsDialog extends Dialog {
    private Context context;
    private String usetime, usearea;


    public CouponsDialog(Context context, String usetime, String usearea) {
        super(context);
        this.context = context;
        this.usetime = usetime;
        this.usearea = usearea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(R.layout.coupons_detail_area);
        getWindow().setGravity(Gravity.BOTTOM);
        // Applied after setContentView so the window spans the screen width while its height
        // follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvtime = findViewById(R.id.coupons_usetime);
        TextView tvearea = findViewById(R.id.coupons_usearea);
        tvtime.setText(usetime);
        tvearea.setText(usearea);
    }
}
