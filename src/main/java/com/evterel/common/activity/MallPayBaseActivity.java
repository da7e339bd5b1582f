/*
 * Runs the mall checkout flow: a bottom sheet offers up to four payment channels, and the chosen
 * channel is sent to the server through payOrder. The server's reply picks the next step: a web
 * page, the Paymax SDK, the bank app, a WeChat request, an Alipay task, or immediate success for
 * the balance channel. Every result path ends in paySuc or payFailed with the order id stored by
 * showPayDialog. WeChat results arrive as an EventBus WxPayEvent and Alipay results through the
 * Handler. A return from the bank app is noticed in onResume and checked with the server.
 */
package com.evterel.common.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.CheckingResutl;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.SubscriberOnNextListener;
import com.evterel.component.result.PayResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.widget.X5WebView;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.swwx.paymax.PaymaxCallback;
import com.swwx.paymax.PaymaxSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//支付基类
public class MallPayBaseActivity extends RxBaseActivity {
    /**
     * Only one sheet is kept: showPayDialog leaves an open sheet in place and builds a new one
     * only when none is showing.
     */
    protected Dialog payDialog;
    /**
     * Set by each showPayDialog call and read by every asynchronous result path through
     * Long.parseLong, so it must hold a decimal number; it stays null until the sheet has been
     * shown once.
     */
    private String payOrderId;
    /**
     * Never assigned here; paySuc calls loadUrl on it, so a subclass must set it before a payment
     * can succeed.
     */
    X5WebView mX5WebView;

    /**
     * Receives the what == 0 message posted by the Alipay thread in launchZfb and runs it on the
     * looper of the thread that built the activity. Only resultStatus "9000" counts as paid, and
     * any other status reports failure.
     */
    Handler handler = new Handler(msg -> {
        if (msg.what == 0) {
            PayResult payResult = new PayResult((String) msg.obj);
            if (payResult.resultStatus.equals("9000")) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                paySuc(Long.parseLong(payOrderId));
            } else {
                payFailed(Long.parseLong(payOrderId));
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true marks every message as handled, including ones with other what values,
        // which are ignored.
        return true;
    });

    /**
     * Shows a toast for the code, then reports 2000 to paySuc and any other code to payFailed.
     */
    PaymaxCallback paymaxCallback = new PaymaxCallback() {
        @Override
        public void onPayFinished(com.swwx.paymax.PayResult payResult) {
            // Payment result refer to PayResult.java
            String result = "";
            switch (payResult.getCode()) {
                case 2000:
                    result = "Complete, Success!.";
                    break;
                case 4103:
                    result = "wechat failed.";
                    break;
                case 4101:
                    result = "wx not install.";
                    break;
                case 4102:
                    result = "ex not support pay.";
                    break;
                case 4004:
                    result = "cancel pay.";
                    break;
                case 4002:
                    result = "pay failed";
                    break;
                case 4003:
                    result = "channel error.";
                    break;
                case 4001:
                    result = "Json error.";
                    break;
                case 4202:
                    result = " network connection failed.";
                    break;
                case 4301:
                    result = "lklpay user no is null.";
                    break;
                case 4201:
                    result = "alipay dealing.";
                    break;
                default:
                    result = "Unknow";
                    break;
            }
            Toast.makeText(MallPayBaseActivity.this, result, Toast.LENGTH_SHORT).show();
            // Only code 2000 is success; each listed failure code and any unknown code go to
            // payFailed after the toast.
            if (payResult.getCode() == 2000) {
                paySuc(Long.parseLong(payOrderId));
            } else {
                payFailed(Long.parseLong(payOrderId));
            }
        }

    };

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registering here lets wxPayResult receive WeChat results; onDestroy unregisters before
        // the activity is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示支付弹窗
     * 需要透传orderId,realOrderId
     *
     * @param orderId
     * @param realOrderId
     * @param money
     */
    public void showPayDialog(final String orderId, String realOrderId, final String money) {
        // The id is replaced even when an open sheet is kept, while that sheet's buttons and
        // cancel listener keep the ids they were built with.
        payOrderId = orderId;
        if (payDialog != null && payDialog.isShowing()) return;

        payDialog = new Dialog(this, R.style.PayBottomDialog);

        LinearLayout llMain = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pay_bottom_dialog, null);
        View yue = llMain.findViewById(R.id.agricultural_pay_tv);
        View wechat = llMain.findViewById(R.id.wechat_pay_tv);
        View alipay = llMain.findViewById(R.id.alipay_pay_tv);
        View cash = llMain.findViewById(R.id.yue_pay_tv);
        // Each channel preference defaults to true, so a row is hidden only when its flag has been
        // stored as false.
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true)) {
            yue.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wechat.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            alipay.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true)) {
            cash.setVisibility(View.GONE);
        }
        // Each row passes a fixed channel string to payOrder; the server echoes the matching
        // fields and onNext dispatches on the same string.
        yue.setOnClickListener(view -> {
            payOrder(orderId, realOrderId, money, "CHANNEL_APP_AGRICULTURAL");
        });
        wechat.setOnClickListener(view -> {
            payOrder(orderId, realOrderId, money, "CHANNEL_APP_WECHAT");
        });
        alipay.setOnClickListener(view -> {
            payOrder(orderId, realOrderId, money, "CHANNEL_APP_ALI");
        });
        cash.setOnClickListener(view -> {
            payOrder(orderId, realOrderId, money, "PAY_PASSENGER_BALANCE");
        });
        //取消
        llMain.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            // cancel() rather than dismiss() is used so that the cancel listener below runs and
            // the order is reported as failed.
            payDialog.cancel();
        });

        //金额初始化
        TextView tvMoney = llMain.findViewById(R.id.money);
        tvMoney.setText("¥" + money);

        payDialog.setContentView(llMain);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; //新位置X坐标
        lp.y = 0; //新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; //宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the window height becomes the sheet's natural
        // content height.
        llMain.measure(0, 0);
        lp.height = llMain.getMeasuredHeight();

        lp.alpha = 9f; //透明度
        dialogWindow.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(true); //点击外部可取消
        // Fires on the cancel button, a touch outside and the back key, and reports failure for
        // the orderId this sheet was built with.
        payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                payFailed(Long.parseLong(orderId));
            }
        });

        payDialog.show();

    }

    /**
     * 拉起支付
     *
     * @param orderId
     * @param realOrderId
     * @param money
     * @param channel
     */
    private void payOrder(final String orderId, String realOrderId, String money, final String channel) {
        // The fixed "1" and Config.APP_KEY are sent with every request; the call runs on the io
        // scheduler and its result is delivered on the main thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .mallpayOrder(EmUtil.getPasId().toString(),orderId, realOrderId, money, "1", channel, Config.APP_KEY)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable
                .subscribe(new MySubscriber<>(MallPayBaseActivity.this, true, false, new HaveErrSubscriberListener() {
                    @Override
                    public void onNext(Object o) {
                        try {
                            // A null body becomes an empty object, so Gson yields "{}" and every
                            // optString returns "". That leads to the channel branch, where the
                            // balance channel still reports success.
                            if (o == null) {
                                o = new Object();
                            }
                            JSONObject obj = new JSONObject(new Gson().toJson(o));
                            //拉卡拉支付
                            if (TextUtils.equals(obj.optString("payType"), "lakala")) {
                                if (TextUtils.isEmpty(obj.optString("payInfo")) && (!TextUtils.isEmpty(obj.optString("h5JumpUrl")))) {
                                    toWebActivity("微信支付", obj.optString("h5JumpUrl"));
                                } else {
                                    if ((!TextUtils.isEmpty(obj.optString("payInfo"))) && TextUtils.isEmpty(obj.optString("h5JumpUrl"))) {
                                        PaymaxSDK.payWithAliToken(new Gson().toJson(o), MallPayBaseActivity.this, paymaxCallback);
                                    }
                                }
                                return;
                            }
                            // The balance channel falls into the else branch and is reported as
                            // paid as soon as the request returns, with no app handoff.
                            if (channel.equals("CHANNEL_APP_AGRICULTURAL")) {
                                launchAgricultural(obj.optString("token"));
                            } else if (channel.equals("CHANNEL_APP_WECHAT")) {
                                launchWeixin(obj);
                            } else if (channel.equals("CHANNEL_APP_ALI")) {
                                launchZfb(obj.optString("ali_app_url"));
                            } else {
                                Log.e("PayBaseActivity", "onS");
                                paySuc(Long.parseLong(orderId));
                            }
                        } catch (JSONException e) {
                            Log.e("PayBaseActivity", "onF");
                            payFailed(Long.parseLong(orderId));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int code) {
                        // Any error code from the request is treated as a failed payment for this
                        // call's orderId.
                        payFailed(Long.parseLong(orderId));
                    }
                })));
    }

    /**
     * WebActivity reads the title from "titleRes" and the page from "url".
     */
    public void toWebActivity(String title, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("titleRes", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread and tied to the most recent showPayDialog order, because the
     * event carries only a success flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent wxPayEvent) {
        if (wxPayEvent.isSuc()) {
            paySuc(Long.parseLong(payOrderId));
        } else {
            payFailed(Long.parseLong(payOrderId));
            Log.e("wxPayResult", "微信支付失败");
        }
    }

    /**
     * 业务回调
     *
     * @param orderId
     */
    protected void paySuc(long orderId) {
        // Default success action: calls the page's window.IsSuccessFailure script in the web view;
        // orderId is not used here, so subclasses override for per-order work.
        mX5WebView.loadUrl("javascript:window.IsSuccessFailure()");
    }

    /**
     * Empty hook that subclasses override; it is reached from cancel, request errors, SDK failures
     * and the order check.
     */
    protected void payFailed(long orderId) {

    }

    private void launchAgricultural(String token) {
        // When the bank app is installed, it is started with its package, this class's name, "pay"
        // and the server token. Otherwise the bank's download page opens in WebActivity.
        if (BankABCCaller.isBankABCAvaiable(this)) {
            BankABCCaller.startBankABC(this,
                    "com.scbfbm.hengine.client",
                    "com.evterel.common.activity.MallPayBaseActivity", "pay",
                    token);

        } else {
            String url = "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0";
            toWebActivity("农行掌银", url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is taken off the intent, so one return from the bank app checks once.
        if (getIntent().getStringExtra("from_bankabc_param") != null) {
            getIntent().removeExtra("from_bankabc_param");
            checkingOrder(EmUtil.getPasId());
        }
    }

    private void checkingOrder(Long orderId) {
        // HttpResultFunc filters the response before the subscriber sees it, so a filtered-out
        // result reaches no branch below.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .checkingOrder(orderId)
                .filter(new HttpResultFunc<CheckingResutl>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable
                .subscribe(new MySubscriber<>(this, true, true, (SubscriberOnNextListener<CheckingResutl>) o -> {
                    // Only "STATUS_ORDER_PAY_SUCCESS" counts as paid, and any other state reports
                    // failure. A new instance that the bank app started showed no pay sheet, so it
                    // has no order to report.
                    if (payOrderId == null) {
                        return;
                    }
                    if (o.state.equals("STATUS_ORDER_PAY_SUCCESS")) {
                        paySuc(Long.parseLong(payOrderId));
                    } else {
                        payFailed(Long.parseLong(payOrderId));
                    }
                })));
    }

    private void launchWeixin(JSONObject data) {
        // If any wx_ field is missing, getString throws: no request is sent and payFailed is
        // called.
        try {
            // Every field is copied from the server reply as received, including the signature, so
            // the request is sent exactly as the server built it.
            PayReq req = new PayReq();
            req.appId = data.getString("wx_app_id");
            req.partnerId = data.getString("wx_mch_id");
            req.prepayId = data.getString("wx_pre_id");
            req.nonceStr = data.getString("wx_app_nonce");
            req.timeStamp = data.getString("wx_app_ts");
            req.packageValue = data.getString("wx_app_pkg");
            req.sign = data.getString("wx_app_sign");
            req.extData = "app data"; // optional
            Log.e("wxPay", "正常调起支付");
            // The API object is created with the appId from the reply but registered with
            // Config.WX_APP_ID. The outcome comes back later as a WxPayEvent to wxPayResult, not
            // as a return value.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, req.appId);
            wxapi.registerApp(Config.WX_APP_ID);
            wxapi.sendReq(req);
        } catch (JSONException e) {
            payFailed(Long.parseLong(payOrderId));
            e.printStackTrace();
        }
    }

    private void launchZfb(final String data) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. Its result
        // string goes back to the main thread as a what == 0 message for the Handler.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MallPayBaseActivity.this);
                String alipayData = alipay.pay(data, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = alipayData;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        payThread.start();
    }
}
