package com.evterel.component.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evterel.component.app.ActManager;
import com.evterel.component.rxmvp.RxManager;

/**
 * The base screen: sets the layout of getLayoutId() (0 = none), then calls initToolBar() and
 * initViews(); mRxManager's subscriptions end with the screen. It joins ActManager's stack.
 * EventBus registration is left to each screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected RxManager mRxManager;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    /** Whether the screen may be closed by a swipe; kept for the screens' declarations. */
    public abstract boolean isEnableSwipe();

    /** Hook for the screens that set up a toolbar; called after the layout is set. */
    public void initToolBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getInstance().addActivity(this);
        mRxManager = new RxManager();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initToolBar();
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
        ActManager.getInstance().removeActivity(this);
    }
}
