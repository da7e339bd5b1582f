package com.evterel.component;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.evterel.component.utils.PhoneUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * The JavaScript bridge of the app's web pages: opens the login screen for a page that needs a
 * passenger, and dials a number. The activity may be null (then nothing opens).
 */
public class WebFunction {
    private final Activity activity;
    private final WebView webView;

    public WebFunction(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void toLogin() {
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.evterel.common.activity.LoginActivity");
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        if (activity == null) return;
        activity.runOnUiThread(() -> PhoneUtil.call(activity, phone));
    }
}
