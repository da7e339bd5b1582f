/*
 * Hosts one X5WebView for the page given in extra "url". The toolbar's back arrow and the back key
 * both go through onBackPressed, which walks back through the page history before closing the
 * screen. onDestroy releases the view. Subclasses reach the view through the protected field.
 */
package com.evterel.component.activity;

import android.os.Bundle;

import com.evterel.component.R;
import com.evterel.component.WebFunction;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.X5WebView;

/**
 * Shows a web page: extra "titleRes" is the title text, "url" the page. Back goes back in the
 * page's history first.
 */
public class WebActivity extends RxBaseActivity {
    protected X5WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.component_activity_web;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> onBackPressed());
        String title = getIntent().getStringExtra("titleRes");
        toolbar.setTitle(title == null ? "" : title);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        // Exposes WebFunction to the page's scripts under the name "garvoza", so the page can ask
        // for the login screen or a phone call.
        webView.addJavascriptInterface(new WebFunction(this, webView), "garvoza");
        String url = getIntent().getStringExtra("url");
        // Without a url the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Only when the page has no history left does the screen itself close.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the web view's resources when the screen ends.
            webView.destroy();
        }
        super.onDestroy();
    }
}
