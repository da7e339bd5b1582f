/*
 * Loads one feedback entry by id and shows it as a single block of text. initViews builds the
 * request, and the returned FeedBackItem goes to show, which turns it into that text.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.entity.FeedBackItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One feedback entry (the "id" extra from FeedBackListAdapter): its order, time, state, text and
 * the reply. Opening it marks the reply as read on the server.
 */
public class FeedBackDetailActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_simple;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText("反馈详情");
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        // A missing "id" extra becomes 0. The request runs on an io thread and its result comes
        // back on the main thread, where show can safely touch the views.
        Observable<FeedBackItem> ob = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .getFeedbackDetail(getIntent().getLongExtra("id", 0))
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription is kept in mRxManager, and MySubscriber passes the received item to
        // show.
        mRxManager.add(ob.subscribe(new MySubscriber<FeedBackItem>(this, true, true, this::show)));
    }

    private void show(FeedBackItem item) {
        // created is in seconds, so for example 90 becomes 90000 ms before formatting. An empty or
        // null order number or reply is replaced with placeholder text, and any status other than
        // 1 reads as handled.
        String text = "订单号: " + (TextUtils.isEmpty(item.orderNo) ? "无" : item.orderNo)
                + "\n时间: " + TimeUtil.getTime("yyyy年MM月dd日 HH:mm", item.created * 1000L)
                + "\n状态: " + (item.status == 1 ? "处理中" : "已处理")
                + "\n\n反馈内容: " + item.content
                + "\n\n回复: " + (TextUtils.isEmpty(item.reply) ? "暂无回复" : item.reply);
        ((TextView) findViewById(R.id.p_simple_text)).setText(text);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
