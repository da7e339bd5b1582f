/*
 * Sends the passenger's feedback text, tied to the order from the "orderId" extra, and shows the
 * passenger's feedback list below it. The list loads in onResume and again after each successful
 * submit, so it is refreshed whenever the screen comes back. submit and loadList use two different
 * services and two result mappers. submitData is filtered with HttpResultFunc and passes the whole
 * EmResult on, while getFeedbackList is mapped to its list.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.PersenalService;
import com.evterel.personal.adapter.FeedBackListAdapter;
import com.evterel.personal.entity.FeedBackItem;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feedback screen (JumpUtil.jumpToFeedBack, long extra "orderId", 0 = about no order): sends a
 * text to the server and lists the passenger's feedback, newest first; a row opens its detail.
 */
public class FeedBackActivity extends RxBaseActivity {
    /**
     * 0 if the extra is missing; passed unchanged with each submission.
     */
    private long orderId;
    private EditText content;
    private FeedBackListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("意见反馈");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orderId = getIntent().getLongExtra("orderId", 0);
        content = findViewById(R.id.feedback_content);
        RecyclerView list = findViewById(R.id.feedback_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedBackListAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again after a detail was seen, so its unread dot goes.
        loadList();
    }

    private void submit() {
        String text = content.getText().toString().trim();
        // Whitespace-only text counts as empty, since trim runs first.
        if (text.isEmpty()) {
            ToastUtil.showMessage(this, "请输入反馈内容");
            return;
        }
        // filter, not map: the subscriber receives the EmResult itself, and a result the filter
        // rejects is not passed on.
        Observable<EmResult> ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .submitData(orderId, text)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<EmResult>(this, true, false, result -> {
            ToastUtil.showMessage(this, "提交成功");
            // The box is cleared only after success, so a failed send keeps the typed text.
            content.setText("");
            loadList();
        })));
    }

    private void loadList() {
        // Only page 1 with size 50 is asked for, so at most the first 50 items are shown.
        Observable<List<FeedBackItem>> ob = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .getFeedbackList(EmUtil.getPasId(), 1, 50)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<List<FeedBackItem>>(this, false, false, items -> {
            // A null list keeps the rows already shown.
            if (items != null) {
                adapter.setDataList(items);
            }
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
