/*
 * Lets the passenger cancel an order with a reason chosen from a server list, then reports
 * RESULT_OK to the opener. initViews resolves the order id first, from the "orderId" extra or else
 * from the first running order of the "orderType" extra, which defaults to "special". Only then
 * does loadReasons fetch the reasons, so orderId is set before it is used. The confirm button
 * sends the checked reason's text as the cancel memo. Every request goes through request(), which
 * maps the result, runs it on an IO thread and delivers it on the main thread.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.CancelReason;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cancels an order (extras "orderId", "orderType"): the reasons come from the server, the chosen one
 * goes with the cancel as its memo, and RESULT_OK tells the opener. Opened without an order id
 * (JumpUtil.jumpToCancel), it takes the passenger's running order of the type.
 */
public class CancelActivity extends RxBaseActivity {
    /**
     * Backs the single-choice list; the adapter holds this same list, so editing it and then
     * notifying updates the rows.
     */
    private final List<String> reasons = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView reasonList;
    /**
     * 0 until an order is known, either from the extra or from getRunningOrders.
     */
    private long orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.trip_cancel_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        reasonList = findViewById(R.id.cancel_reasons);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, reasons);
        reasonList.setAdapter(adapter);
        findViewById(R.id.cancel_confirm).setOnClickListener(v -> cancel());

        // 0 is the extra's default and is treated as no order given.
        orderId = getIntent().getLongExtra("orderId", 0);
        if (orderId != 0) {
            loadReasons();
            return;
        }
        String type = getIntent().getStringExtra("orderType");
        // A null type falls back to "special".
        mRxManager.add(request(api().getRunningOrders(type == null ? "special" : type))
                .subscribe(new MySubscriber<>(this, true, true, (List<QuanoraBaseOrder> orders) -> {
                    // No running order: a message is shown, then the screen closes without setting
                    // a result.
                    if (orders == null || orders.isEmpty()) {
                        ToastUtil.showMessage(this, "暂无可取消的订单");
                        finish();
                        return;
                    }
                    // With several running orders, only the first is cancelled.
                    orderId = orders.get(0).orderId;
                    loadReasons();
                })));
    }

    private void loadReasons() {
        // Rebuilds reasons from the names in the response; a null list leaves it empty.
        mRxManager.add(request(api().cancelReason(orderId, 1))
                .subscribe(new MySubscriber<>(this, true, true, (List<CancelReason> list) -> {
                    reasons.clear();
                    if (list != null) {
                        for (CancelReason r : list) reasons.add(r.name);
                    }
                    adapter.notifyDataSetChanged();
                })));
    }

    private void cancel() {
        // INVALID_POSITION until a row is checked, and the confirm is refused in that case.
        int checked = reasonList.getCheckedItemPosition();
        if (checked == ListView.INVALID_POSITION) {
            ToastUtil.showMessage(this, "请选择取消原因");
            return;
        }
        // The reason's text, not an id, is sent; checked indexes reasons, which are the adapter's
        // rows in the same order.
        mRxManager.add(request(api().cancelOrder(orderId, reasons.get(checked)))
                .subscribe(new MySubscriber<>(this, true, false, o -> {
                    ToastUtil.showMessage(this, "订单已取消");
                    setResult(RESULT_OK);
                    finish();
                })));
    }

    private static CommonService api() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
    }

    /**
     * Turns a call returning EmResult2<T> into an Observable of T that works on an IO thread and
     * delivers on the main thread.
     */
    private static <T> Observable<T> request(Observable<EmResult2<T>> call) {
        return call.map(new HttpResultFunc2<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
