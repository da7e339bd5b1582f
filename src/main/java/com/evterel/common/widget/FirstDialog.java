/*
 * Shows a dialog holding a horizontally centering scroll view, filled through a HorizontalAdapter
 * from the list of string lists passed to the constructor. The layout and adapter are set up once,
 * inside the constructor, and the initial selection is placed on the middle item.
 */
package com.evterel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evterel.common.R;
import com.evterel.common.adapter.HorizontalAdapter;

import java.util.ArrayList;

public class FirstDialog extends Dialog implements View.OnClickListener {
    private Context context;
    ArrayList<ArrayList<String>> names = new ArrayList<>();
    AutoCenterHorizontalScrollView autoCenterHorizontalScrollView;

    /**
     * names is stored before initView runs because the adapter is built from it there; a null list
     * fails at the size call.
     */
    public FirstDialog(Context context,ArrayList<ArrayList<String>> names) {
        super(context);
        this.names = names;
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.firstdialog_coupon, null);
        autoCenterHorizontalScrollView = view.findViewById(R.id.achs_test);
        setContentView(view);

        HorizontalAdapter horizontalAdapter = new HorizontalAdapter(getContext(),names);
        autoCenterHorizontalScrollView.setAdapter(horizontalAdapter);

        autoCenterHorizontalScrollView.setOnSelectChangeListener(new AutoCenterHorizontalScrollView.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int selectPosition) {
            }
        });

        //初始化显示的位置
        autoCenterHorizontalScrollView.setCurrentIndex(Math.round(names.size() / 2));
    }

    @Override
    public void onClick(View view) {
    }
}
