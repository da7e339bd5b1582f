/*
 * Shows the coupon's business limit in a Material bottom sheet. The text is built once the view
 * exists, from the serviceType argument. On start, the sheet's container is sized to 40% of the
 * screen height, given that height as its peek height and expanded, so it opens fully at that
 * size.
 */
package com.evterel.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evterel.personal.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet stating which business a coupon is limited to. The serviceType text, kept in the
 * arguments, is inserted unchanged into the description.
 */
public class CouponDetailDialog extends BottomSheetDialogFragment {
    /**
     * Assigned only in onStart, and only when the sheet container is found; until then it is null.
     */
    private BottomSheetBehavior<View> behavior;


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context the parent's dialog is returned. Both paths yield a BottomSheetDialog,
        // which the cast in onStart relies on.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(), 0);
    }

    private TextView couponDetailDialogLayoutTvDesc;

    /** For the system, which builds the fragment again after a restore; the arguments stay. */
    public CouponDetailDialog() {
    }

    /**
     * Keeps serviceType in the arguments bundle rather than a field, because the bundle is
     * restored with the fragment and fields are not.
     */
    public CouponDetailDialog(String serviceType) {
        Bundle args = new Bundle();
        args.putString("serviceType", serviceType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.coupon_detail_dialog_layout, container, false);

        couponDetailDialogLayoutTvDesc = root.findViewById(R.id.couponDetailDialogLayoutTvDesc);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if no arguments were set, as with a freshly built no-argument
        // instance. A null serviceType is concatenated as the text null.
        String desc = "限业务：此优惠券仅可在" + requireArguments().getString("serviceType") + "业务中使用";
        couponDetailDialogLayoutTvDesc.setText(desc);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keeps the soft keyboard hidden when the sheet appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置 dialog 的高度
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        // 获取到BottomSheet
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        // If the Material container is not found, the sheet keeps its default height, peek and
        // state.
        if (bottomSheet != null) {

            // 获取到 BottomSheet 的 LayoutParams
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();

            // 给 BottomSheet 原本的高度设置一下默认值
            lp.height = getHeight();

            // 给 BottomSheet 设置一下高度
            bottomSheet.setLayoutParams(lp);

            // 获取 behavior
            behavior = BottomSheetBehavior.from(bottomSheet);

            // 设置弹出时的高度
            behavior.setPeekHeight(getHeight());

            // 设置展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }

    /**
     * Starts from the full display height in pixels. When a WindowManager is available, it returns
     * 40% of the default display's height instead; for example, a 2400 px display gives (int)(0.4
     * * 2400) = 960.
     */
    private int getHeight() {
        int height = getResources().getDisplayMetrics().heightPixels;
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                height = (int) (0.4 * point.y);
            }
        }
        return height;
    }
}
