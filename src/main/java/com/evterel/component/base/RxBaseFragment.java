package com.evterel.component.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evterel.component.entity.EmLoc;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.rxmvp.RxManager;

/**
 * The base of the home tabs: inflates getLayoutResId() into parentView and calls
 * finishCreateView(). onTryVisible() asks for onVisible(), which runs at once when the view
 * exists or else as soon as it is created; onInvisible() withdraws it. The home screen hands
 * location and push callbacks on through receiveLoc and the OrderChangeObserver methods.
 */
public abstract class RxBaseFragment extends Fragment implements OrderChangeObserver {
    protected RxManager mRxManager = new RxManager();
    protected Activity activity;
    protected View parentView;
    private boolean wantVisible;

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishCreateView(savedInstanceState);
        if (wantVisible) {
            onVisible();
        }
    }

    public void onTryVisible() {
        wantVisible = true;
        if (getView() != null && isAdded()) {
            onVisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
        wantVisible = false;
    }

    /** The view that the back key of the home screen clicks; null for none. */
    public View getClickView() {
        return null;
    }

    public void receiveLoc(EmLoc loc) {
    }

    @Override
    public void onDriverLocChange(long orderId, double latitude, double longitude, float bearing, String serviceType) {
    }

    @Override
    public abstract void onRunningPriceChange(String totalPrice);

    @Override
    public void onOrderStatusChange(long orderId, int status, String serviceType) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
