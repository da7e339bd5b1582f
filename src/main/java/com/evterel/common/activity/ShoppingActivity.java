package com.evterel.common.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evterel.common.R;
import com.evterel.common.mvp.shop.ShoppingHomePresenter;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.CusToolbar;

/**
 * The mall (JumpUtil.jumpToShopping): the mall page in the web view. The page asks for payment
 * through the JS bridge "mall" (pay(orderNum, realOrderId, money)), which opens the pay sheet of
 * MallPayBaseActivity; a payment made tells the page (window.IsSuccessFailure()).
 */
public class ShoppingActivity extends MallPayBaseActivity implements ShoppingHomePresenter.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.home_mall_title);
        toolbar.setLeftBack(v -> onBackPressed());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mX5WebView = findViewById(R.id.shopping_web);
        mX5WebView.addJavascriptInterface(new MallBridge(), "mall");
        new ShoppingHomePresenter(this, this).getConsumerUrl();
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void showMall(String url) {
        mX5WebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The page's bridge. */
    public class MallBridge {
        @JavascriptInterface
        public void pay(String orderNum, String realOrderId, String money) {
            runOnUiThread(() -> showPayDialog(orderNum, realOrderId, money));
        }
    }
}
