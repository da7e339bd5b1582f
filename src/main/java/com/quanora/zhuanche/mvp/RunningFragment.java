/*
 * Stores the order, the last pushed fare and the hide-end flag, and show() redraws every view from
 * them. Each setter calls show, and so does onCreateView, so an update that comes before the view
 * exists appears once the view is built. The status code drives the panel: below 25 the cancel
 * button shows and no fare does; from 25 on, the fare appears and cancel is hidden. The call
 * button uses the order's driver phone; cancel goes to the bridge.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.PhoneUtil;
import com.quanora.zhuanche.R;

/**
 * The trip panel from acceptance to the end of the trip: the state, the driver and his car, the
 * destination, the running fare, calling the driver and cancelling (before the trip starts).
 */
public class RunningFragment extends Fragment {
    private ActFragmentBridge bridge;
    private ZhuancheOrder order;
    private String fee;
    private boolean hideEnd;
    private TextView status, driver, car, end, feeText;
    private View cancel;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanche_running, container, false);
        status = view.findViewById(R.id.running_status);
        driver = view.findViewById(R.id.running_driver);
        car = view.findViewById(R.id.running_car);
        end = view.findViewById(R.id.running_end);
        feeText = view.findViewById(R.id.running_fee);
        cancel = view.findViewById(R.id.running_cancel);
        cancel.setOnClickListener(v -> bridge.cancelOrder());
        view.findViewById(R.id.running_call).setOnClickListener(v -> {
            // A missing order or an empty phone makes the click do nothing.
            if (order != null && !TextUtils.isEmpty(order.driverPhone)) {
                PhoneUtil.call(requireContext(), order.driverPhone);
            }
        });
        show();
        return view;
    }

    /** totalFee: the last running fare heard from the push, or null. */
    public void setZhuancheOrder(ZhuancheOrder zhuancheOrder, String totalFee) {
        order = zhuancheOrder;
        fee = totalFee;
        show();
    }

    public void SetHideEnd(boolean hide) {
        hideEnd = hide;
        show();
    }

    /** The shown running fare text (the map screen formats it). */
    public void RunningPriceChange(String text) {
        // Writes the view directly and stores nothing, so text set before the view exists is lost,
        // and the next show() replaces it with the stored fee.
        if (feeText != null) {
            feeText.setText(text);
        }
    }

    private void show() {
        // Either the view is not built yet or no order has come; the values are kept for the next
        // call.
        if (status == null || order == null) {
            return;
        }
        status.setText(statusText(order));
        driver.setText((order.driverNickName == null ? "" : order.driverNickName)
                + "  " + (order.getDriverStar() == 0 ? 5.0 : order.getDriverStar()) + "分");
        ZhuancheOrder.VehicleVo v = order.vehicleVo;
        car.setText(v == null ? "" : v.vehicleNo + " " + v.vehicleColor + " " + v.brand + v.model);
        end.setText("去往 " + order.getEndAddress());
        end.setVisibility(hideEnd ? View.GONE : View.VISIBLE);
        // The fare appears only during the trip (status 25 and above) and only when one was given,
        // e.g. fee "23.5" shows "23.5元" above the label.
        feeText.setText(order.status >= 25 && fee != null ? fee + "元\n服务费用" : "");
        cancel.setVisibility(order.status < 25 ? View.VISIBLE : View.GONE);
    }

    private static String statusText(ZhuancheOrder order) {
        // Statuses 10, 15, 20 and 25 have their own texts; every other value, including those
        // below 10, reads as the trip ended.
        switch (order.status) {
            case 10:
                return order.isBookOrder == 1 ? "司机已接单,行程未开始" : "司机已接单";
            case 15:
                return "司机正在赶来";
            case 20:
                return "司机已到达上车点";
            case 25:
                return "行程中";
            default:
                return "行程结束";
        }
    }
}
