package com.evterel.component.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;

import java.io.IOException;

import rx.Subscriber;

/**
 * The app's request subscriber. showLoading shows a progress dialog from start to end of the
 * request (cancelable lets the back key close it and drop the request) and toasts the failure's
 * message. onNext goes to the listener; a failure goes to a HaveErrSubscriberListener's onError
 * with the server's code (ApiException), ErrCode.NETWORK_ERR for a network failure, or
 * ErrCode.UNKNOWN_ERR. The listener may be null.
 */
public class MySubscriber<T> extends Subscriber<T> {
    private static final String TAG = "MySubscriber";
    private final Context context;
    private final boolean showLoading;
    private final boolean cancelable;
    private final NoErrSubscriberListener<T> listener;
    private ProgressDialog dialog;

    public MySubscriber(Context context, boolean showLoading, boolean cancelable, NoErrSubscriberListener<T> listener) {
        this.context = context;
        this.showLoading = showLoading;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (showLoading) runOnMain(this::showDialog);
    }

    @Override
    public void onCompleted() {
        runOnMain(this::dismissDialog);
    }

    @Override
    public void onNext(T t) {
        if (listener == null) return;
        try {
            listener.onNext(t);
        } catch (org.json.JSONException e) {
            Log.e(TAG, "onNext " + e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError " + e);
        int code;
        String msg = null;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            msg = e.getMessage();
        } else if (e instanceof IOException) {
            code = ErrCode.NETWORK_ERR.getCode();
            msg = ErrCode.NETWORK_ERR.getMsg();
        } else {
            code = ErrCode.UNKNOWN_ERR.getCode();
        }
        final String toast = msg;
        runOnMain(() -> {
            dismissDialog();
            if (showLoading && toast != null && context != null) {
                ToastUtil.showMessage(context, toast);
            }
            if (listener instanceof HaveErrSubscriberListener) {
                ((HaveErrSubscriberListener<T>) listener).onError(code);
            }
        });
    }

    private void showDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> unsubscribe());
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the window is gone with its activity
            }
        }
        dialog = null;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
