package com.evterel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.widget.CommonDialog;

import java.util.List;

/**
 * Tells the passenger of a reward (the coupons of an activity) given after paying or by the new-coupon
 * call (a place in HomePresenter's dialog queue); its button closes it.
 */
public class RewardDialog extends CommonDialog {
    private TextView content;

    public RewardDialog(Context context) {
        super(context, R.layout.dialog_reward);
    }

    @Override
    protected void initView(View dialogView) {
        content = dialogView.findViewById(R.id.reward_content);
        dialogView.findViewById(R.id.reward_ok).setOnClickListener(v -> dismiss());
    }

    public void setData(RecordResource record) {
        content.setText(record.id > 0 ? "优惠券已发放到您的账户,可在我的优惠券中查看" : "");
    }

    /** The rewards of one activity. */
    public void setData(List<RecordResource> records) {
        setData(records.get(0));
    }
}
