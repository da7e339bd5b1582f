/*
 * Runs a once-a-second clock on the main looper while an immediate order waits. tick writes the
 * time elapsed since waitSince and posts itself again until WAIT_LIMIT_S has passed with status
 * below 5 and the panel visible; at that point it opens the wait dialog instead. Waiting again
 * resets waitSince, asks the bridge to re-dispatch and restarts the clock. Hiding the panel or
 * destroying its view stops the clock and closes the dialog; showing it again redraws and
 * restarts. A booked order gets no clock, only its booking time.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.TimeUtil;
import com.quanora.zhuanche.R;

import java.util.Locale;

/**
 * The waiting panel: an immediate order shows how long it has waited for a driver; after
 * WAIT_LIMIT_S without one a dialog offers to wait again (re-dispatch) or to cancel. A booked
 * order shows its time. The cancel button opens the cancel screen.
 */
public class SendIngFragment extends Fragment {
    static final int WAIT_LIMIT_S = 120;

    /**
     * A main-looper handler, so tick always updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ActFragmentBridge bridge;
    private ZhuancheOrder order;
    private long waitSince;
    private TextView title, waited, address;
    private AlertDialog waitDialog;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanche_sending, container, false);
        title = view.findViewById(R.id.sending_title);
        waited = view.findViewById(R.id.sending_time);
        address = view.findViewById(R.id.sending_address);
        view.findViewById(R.id.sending_cancel).setOnClickListener(v -> bridge.cancelOrder());
        show();
        return view;
    }

    /** A new order (another id) starts the waiting clock again. */
    public void setZhuancheOrder(ZhuancheOrder zhuancheOrder) {
        // The same order pushed again keeps its clock, so refreshes don't reset the elapsed time;
        // the first order, or one with a different id, restarts it.
        if (order == null || order.orderId != zhuancheOrder.orderId) {
            waitSince = SystemClock.uptimeMillis();
        }
        order = zhuancheOrder;
        show();
    }

    private void show() {
        if (title == null || order == null) {
            return;
        }
        boolean booked = order.isBookOrder == 1;
        title.setText(booked ? "预约成功,正在为您寻找车辆" : "正在为您寻找车辆");
        address.setText(order.getStartAddress() == null ? "" : order.getStartAddress() + " → " + order.getEndAddress());
        // Removes any pending tick before deciding, so repeated show() calls never run two clocks
        // at once.
        handler.removeCallbacks(tick);
        if (booked) {
            waited.setText(order.bookTime == 0 ? "" : "用车时间 " + TimeUtil.getTime("MM-dd HH:mm", order.bookTime));
        } else {
            tick();
        }
    }

    private void tick() {
        // uptimeMillis stops during deep sleep, so time the device slept is not counted. For
        // example, 125 s shows "已等待 02:05".
        long seconds = (SystemClock.uptimeMillis() - waitSince) / 1000;
        waited.setText(String.format(Locale.CHINA, "已等待 %02d:%02d", seconds / 60, seconds % 60));
        // An invisible panel keeps counting instead of opening the dialog, and opens it on the
        // first visible tick past the limit. Returning without posting again stops the clock while
        // the dialog is up.
        if (seconds >= WAIT_LIMIT_S && order.status < 5 && isVisible()) {
            showWaitDialog();
            return;
        }
        handler.postDelayed(tick, 1000);
    }

    private void showWaitDialog() {
        // Built once and reused for every later timeout; setCancelable(false) means the passenger
        // must press one of the two buttons.
        if (waitDialog == null) {
            waitDialog = new AlertDialog.Builder(requireContext())
                    .setMessage("附近暂无司机接单,是否继续等待?")
                    .setPositiveButton("继续等待", (d, w) -> {
                        // Resetting the start means the next dialog comes only after another full
                        // WAIT_LIMIT_S.
                        waitSince = SystemClock.uptimeMillis();
                        bridge.waitAcepte();
                        tick();
                    })
                    .setNegativeButton("取消订单", (d, w) -> bridge.cancelOrder())
                    .setCancelable(false)
                    .create();
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /** Closes the wait-again dialog (a driver took the order). */
    public void dismissDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /** Stops the waiting clock and closes its dialog (the order is cancelled, the panel hidden or gone). */
    public void removeHandler() {
        handler.removeCallbacks(tick);
        dismissDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding stops the clock; showing again runs show(), which restarts it for an
            // immediate order.
            removeHandler();
        } else {
            show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeHandler();
    }
}
