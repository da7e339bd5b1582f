package com.evterel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.entity.RecordResource;

/**
 * Tells the passenger of a reward (the coupons of an activity) given after paying; its button closes it.
 */
public class RewardDialog extends Dialog {
    private final TextView content;

    public RewardDialog(Context context) {
        super(context, R.style.PayBottomDialog);
        setContentView(R.layout.dialog_reward);
        content = findViewById(R.id.reward_content);
        findViewById(R.id.reward_ok).setOnClickListener(v -> dismiss());
    }

    public void setData(RecordResource record) {
        content.setText(record.id > 0 ? "优惠券已发放到您的账户,可在我的优惠券中查看" : "");
    }
}
