package com.evterel.component.base;

/**
 * The base of the screens that make requests through mRxManager (see BaseActivity).
 */
public abstract class RxBaseActivity extends BaseActivity {
}
