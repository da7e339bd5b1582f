package com.quanora.zhuanche.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.quanora.zhuanche.R;

/**
 * The bottom sheet listing the coupons that fit a finished trip's bill; the caller fills its list.
 */
public class FinishCouponDialog extends Dialog {
    private final ListView mListView;

    public FinishCouponDialog(Context context) {
        super(context, R.style.PayBottomDialog);
        setContentView(R.layout.dialog_finish_coupon);
        mListView = findViewById(R.id.finish_coupon_list);
    }

    public ListView getmListView() {
        return mListView;
    }
}
