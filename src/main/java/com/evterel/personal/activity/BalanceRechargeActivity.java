/*
 * Passenger balance top-up screen: the user ticks one of up to four server-configured preset
 * amounts or types a custom amount, then picks a payment channel in a bottom dialog. Picking a
 * channel calls the recharge endpoint, and the channel-specific data it returns is used to launch
 * the bank app through BankABCCaller, the WeChat Pay SDK, or Alipay's PayTask on a worker thread.
 * Results come back by three routes: the handler for PayTask's result string, an EventBus
 * WxPayEvent, and onResume, which queries order status after a return from the bank app. The field
 * money is the shared amount, written by checkbox selection and by getInputMoney just before
 * confirming. The presenter loads the preset configuration once in initViews and the current
 * balance on every resume.
 */
package com.evterel.personal.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alipay.sdk.app.PayTask;
import com.evterel.common.CommonService;
import com.evterel.common.entity.CheckingResutl;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.CommonUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.contract.RechargeContract;
import com.evterel.personal.entity.AliPay;
import com.evterel.personal.entity.MyMoneyBean;
import com.evterel.personal.entity.PayResult;
import com.evterel.personal.entity.RechargeConfig;
import com.evterel.personal.entity.RechargeResult;
import com.evterel.personal.presenter.RechargePresenter;
import com.example.caller.BankABCCaller;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 乘客充值界面
 */
public class BalanceRechargeActivity extends RxBaseActivity implements RechargeContract.View {

    /**
     * Created in initViews; it calls back into showPaySet with the preset amounts and into
     * showPassengerMoney with the balance.
     */
    private RechargePresenter presenter;

    private TextView tvDeposit;
    private Button rechargeConfirm;
    /**
     * Amount to charge. It is set by showPaySet, by resetOtherCheck when a preset box is ticked,
     * or by getInputMoney from the typed text when no box is ticked. A value of 0 blocks the
     * confirm button.
     */
    private double money;
    private TextView toolbarTv;
    private TextView rcTvHint;
    private EditText payCus;
    private FrameLayout llCus;
    /**
     * Preset amounts from the server. It stays null until showPaySet runs, and resetOtherCheck
     * reads it.
     */
    private RechargeConfig reConfig;

    private int account_id;
    CheckBox pay100;
    CheckBox pay300;
    CheckBox pay500;
    CheckBox pay1000;
    /**
     * Text form of each preset, produced by CommonUtil.d2s, which afterTextChanged compares with
     * the typed text. It stays null when that preset is not positive, so String.equals never
     * matches it.
     */
    String yuan100;
    String yuan300;
    String yuan500;
    String yuan1000;
    String accountNum;
    String name;
    private TextView tvAccount;

    /*支付宝*/
    Handler handler = new Handler(message -> {
        if (message.what == 0) {
            PayResult payResult = new PayResult((String) message.obj);
            String resultStatus = payResult.resultStatus;
            // Only resultStatus "9000" counts as success and finishes the screen. Any other status
            // only shows the failure toast, so the user can try again.
            if (resultStatus.equals("9000")) {
                paySuc();
            } else {
                payFailed();
            }
        }
        return true;
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_balance_recharge;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews so that wxPayResult stops receiving events
        // once the screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered first so that wxPayResult can receive a WxPayEvent while this screen is
        // alive.
        EventBus.getDefault().register(this);
        findById();
        initEdit();
        account_id = XApp.getMyPreferences().getInt("ACCOUNT_ID", 0);

        presenter = new RechargePresenter(this, this);

        // Asynchronous; the preset boxes stay unlabelled and money stays 0 until showPaySet
        // receives the result.
        presenter.rechargeConfigure();
    }

    private void initEdit() {
        payCus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the boxes in step with the typed text. For example, if yuan300 is "300",
                // typing "300" ticks pay300. That tick fires MyCheckChangeLis, so resetOtherCheck
                // also sets money, clears focus from the field and hides the keyboard.
                String s = payCus.getText().toString();
                if (s != null) {
                    if (s.equals(yuan100)) {
                        pay100.setChecked(true);
                        pay300.setChecked(false);
                        pay500.setChecked(false);
                        pay1000.setChecked(false);
                    } else if (s.equals(yuan300)) {
                        pay100.setChecked(false);
                        pay300.setChecked(true);
                        pay500.setChecked(false);
                        pay1000.setChecked(false);
                    } else if (s.equals(yuan500)) {
                        pay100.setChecked(false);
                        pay300.setChecked(false);
                        pay500.setChecked(true);
                        pay1000.setChecked(false);
                    } else if (s.equals(yuan1000)) {
                        pay100.setChecked(false);
                        pay300.setChecked(false);
                        pay500.setChecked(false);
                        pay1000.setChecked(true);
                    } else {
                        // No preset matches, so every box is cleared and getInputMoney will parse
                        // the typed text instead.
                        pay100.setChecked(false);
                        pay300.setChecked(false);
                        pay500.setChecked(false);
                        pay1000.setChecked(false);
                    }
                }
            }
        });
    }

    private void findById() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backImg = toolbar.findViewById(R.id.icon_iv);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon simply closes the screen; no payment state is kept.
                finish();
            }
        });
        toolbarTv = toolbar.findViewById(R.id.toolbar_tv);
        toolbarTv.setText(R.string.recharge_balance);

        rechargeConfirm = findViewById(R.id.recharge_confirm);
        tvDeposit = findViewById(R.id.tv_deposit);

        pay100 = findViewById(R.id.cb_lv1);
        pay300 = findViewById(R.id.cb_lv2);
        pay500 = findViewById(R.id.cb_lv3);
        pay1000 = findViewById(R.id.cb_lv4);

        Intent intent = getIntent();
        // The account number comes from the launching intent and is only displayed.
        accountNum = intent.getStringExtra("accountNum");
        tvAccount = findViewById(R.id.tv_account);
        tvAccount.setText(accountNum);


        rcTvHint = findViewById(R.id.rc_tv_hint);
        payCus = findViewById(R.id.rc_et_money);
        llCus = findViewById(R.id.ll_cus);

        payCus.setOnFocusChangeListener((view, hasFocus) -> {
            // On focus, the hint is hidden and every box is unticked so that the typed amount
            // takes over. The unticks reach MyCheckChangeLis with isChecked false and are ignored.
            if (hasFocus) {
                rcTvHint.setVisibility(View.GONE);
                pay100.setChecked(false);
                pay300.setChecked(false);
                pay500.setChecked(false);
                pay1000.setChecked(false);
                llCus.setSelected(true);
            } else {
                // When focus is lost, the hint comes back only if nothing was typed.
                if (TextUtils.isEmpty(payCus.getText())) {
                    rcTvHint.setVisibility(View.VISIBLE);
                }
                llCus.setSelected(false);
            }
        });

        rechargeConfirm.setOnClickListener(view -> {
            // getInputMoney must run first so that a typed amount replaces money. Empty or
            // non-numeric text parses to 0 and hits the toast; only a value of exactly 0 stops
            // here.
            getInputMoney();
            if (money == 0) {
                ToastUtil.showMessage(BalanceRechargeActivity.this, "请输入或选择有效金额");
                return;
            }
            // The amount is passed by value, so the dialog's click handlers charge the amount
            // shown when the dialog opened.
            showPayDialog(money);

        });

        // Tags 0 to 3 map these boxes to presets one to four in resetOtherCheck.
        pay100.setOnCheckedChangeListener(new MyCheckChangeLis(0));
        pay300.setOnCheckedChangeListener(new MyCheckChangeLis(1));
        pay500.setOnCheckedChangeListener(new MyCheckChangeLis(2));
        pay1000.setOnCheckedChangeListener(new MyCheckChangeLis(3));
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void showPaySet(RechargeConfig reConfig) {
        this.reConfig = reConfig;
        // Each preset above 0 becomes a box label and its yuanN text; 0 or less hides the box. The
        // label uses Java's double-to-string, so 100.0 shows as "100.0".
        if (reConfig.object.one > 0) {
            pay100.setText(reConfig.object.one + "");
            yuan100 = CommonUtil.d2s(reConfig.object.one);
        } else {
            pay100.setVisibility(View.GONE);
        }
        if (reConfig.object.two > 0) {
            pay300.setText(reConfig.object.two + "");
            yuan300 = CommonUtil.d2s(reConfig.object.two);
        } else {
            pay300.setVisibility(View.GONE);
        }
        if (reConfig.object.three > 0) {
            pay500.setText(reConfig.object.three + "");
            yuan500 = CommonUtil.d2s(reConfig.object.three);
        } else {
            pay500.setVisibility(View.GONE);
        }
        if (reConfig.object.four > 0) {
            yuan1000 = CommonUtil.d2s(reConfig.object.four);
            pay1000.setText(reConfig.object.four + "");
        } else {
            pay1000.setVisibility(View.GONE);
        }
        money = this.reConfig.object.one;
    }

    @Override
    public void showPassengerMoney(MyMoneyBean myMoneyBean) {
        // d2s is given "0.00" as its fallback text. This runs after every onResume, so the balance
        // refreshes after a return from a payment app.
        tvDeposit.setText(CommonUtil.d2s(myMoneyBean.presentBalance, "0.00") + " 元");
    }

    /**
     * Listener for one preset box. Its tag tells resetOtherCheck which box became checked.
     */
    class MyCheckChangeLis implements CompoundButton.OnCheckedChangeListener {

        private int tag = 0;

        public MyCheckChangeLis(int tag) {
            this.tag = tag;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Uncheck events are ignored; they come from the exclusive-selection code in this
            // class.
            if (isChecked) {
                if (tag == 0) {
                    resetOtherCheck(0);
                } else if (tag == 1) {
                    resetOtherCheck(1);
                } else if (tag == 2) {
                    resetOtherCheck(2);
                } else if (tag == 3) {
                    resetOtherCheck(3);
                }
            }
        }
    }

    /**
     * Calling setChecked(true) on the box that just fired makes no change and fires no listener.
     * The setChecked(false) calls reach MyCheckChangeLis with isChecked false and are ignored, so
     * this never recurses.
     */
    private void resetOtherCheck(int tag) {
        if (tag == 0) {
            pay100.setChecked(true);
            pay300.setChecked(false);
            pay500.setChecked(false);
            pay1000.setChecked(false);
            // Reads reConfig, so this path relies on showPaySet having already stored the
            // configuration.
            money = reConfig.object.one;
            // Dropping focus from the custom field triggers its focus listener, which restores the
            // hint if the field is empty.
            payCus.clearFocus();
        } else if (tag == 1) {
            pay100.setChecked(false);
            pay300.setChecked(true);
            pay500.setChecked(false);
            pay1000.setChecked(false);
            money = reConfig.object.two;
            payCus.clearFocus();
        } else if (tag == 2) {
            pay100.setChecked(false);
            pay300.setChecked(false);
            pay500.setChecked(true);
            pay1000.setChecked(false);
            money = reConfig.object.three;
            payCus.clearFocus();
        } else if (tag == 3) {
            pay100.setChecked(false);
            pay300.setChecked(false);
            pay500.setChecked(false);
            pay1000.setChecked(true);
            money = reConfig.object.four;
            payCus.clearFocus();
        }

        // Hides the keyboard that may still be open from the custom field.
        PhoneUtil.hideKeyboard(this);
    }

    private void getInputMoney() {
        // The typed text is used only when no preset box is ticked. For example, "50.5" becomes
        // 50.5, while "" or "abc" throws and leaves money at 0.
        try {
            if (!pay100.isChecked() && !pay300.isChecked() && !pay500.isChecked() && !pay1000.isChecked()) {
                money = Double.parseDouble(payCus.getText().toString());
            }
        } catch (Exception e) {
            money = 0;
        }
    }

    /*充值*/
    private void recharge(long passengerId, String channel, Double totalfee) {
        // Sends channel, amount and passenger id to the recharge endpoint. HttpResultFunc filters
        // the responses, the request runs on the IO scheduler, and the result is delivered on the
        // main thread. The subscription is kept in mRxManager.
        Observable ob = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .recharge(channel, totalfee, passengerId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<RechargeResult>(this, true, true,
                result -> {
                    // These channel strings must match the ones passed from showPayDialog. Each
                    // channel reads a different field of result.data, and any other channel does
                    // nothing.
                    if (channel.equals("CHANNEL_APP_AGRICULTURAL")) {
                        launchAgricultural(result.data.token);
                    } else if (channel.equals("CHANNEL_APP_WECHAT")) {
                        launchWeixin(result.data);
                    } else if (channel.equals("CHANNEL_APP_ALI")) {
                        launchZfb(result.data.ali_app_url);
                    }
                })));
    }

    /*农行支付*/
    private void launchAgricultural(String token) {
        // With the bank app available, it is started with the server token, this activity's class
        // name and the "pay" action. Otherwise a download page opens in WebActivity. After the
        // return, onResume checks for the from_bankabc_param extra to query the result.
        if (BankABCCaller.isBankABCAvaiable(this)) {
            BankABCCaller.startBankABC(this,
                    "com.scbfbm.hengine.client",
                    "com.evterel.personal.activity.BalanceRechargeActivity",
                    "pay",
                    token);
        } else {
            /*农行客户端未安装 打开下载页面*/
            toWebActivity(
                    "农行掌银",
                    "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0");
        }
    }

    public void toWebActivity(String title, String url) {
        // WebActivity receives the title under the key titleRes and the page under the key url.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("titleRes", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private AlertDialog arg_dialog;

    /*农行客户端未安装 提示去应用市场下载*/
    private void showArgDialog() {
        if (arg_dialog == null) {
            // Built once and reused. It cannot be dismissed by back or an outside touch, so the
            // only way out is the button, which opens the app-market page in a new task.
            arg_dialog = new AlertDialog.Builder(this)
                    .setMessage("当前手机没安装农行掌银，或已安装农行掌银版本不支持，请到应用市场下载中国农行银行APP")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        Uri uri = Uri.parse("market://details?id=com.android.bankabc");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }).create();
            arg_dialog.setCancelable(false);
            arg_dialog.setCanceledOnTouchOutside(false);
        }
        // Prevents showing the same dialog twice.
        if (!arg_dialog.isShowing()) {
            arg_dialog.show();
        }
    }

    /*微信支付*/
    private void launchWeixin(AliPay aliPay) {
        // Registers the Config app id with the WeChat API and then fills a PayReq entirely from
        // the server's prepay fields. wxPayResult handles the outcome when a WxPayEvent arrives.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(Config.WX_APP_ID);

        PayReq request = new PayReq();
        request.appId = aliPay.wx_app_id;
        request.partnerId = aliPay.wx_mch_id;
        request.prepayId = aliPay.wx_pre_id;
        request.nonceStr = aliPay.wx_app_nonce;
        request.timeStamp = aliPay.wx_app_ts;
        request.packageValue = aliPay.wx_app_pkg;
        request.sign = aliPay.wx_app_sign;
        request.extData = "app data";

        Log.e("wxPay", "正常调起支付");
        msgApi.sendReq(request);
    }

    /*支付宝调起*/
    private void launchZfb(final String ali_app_url) {
        // PayTask.pay blocks until the user finishes, so it runs off the main thread. The result
        // string is handed to handler with what 0, which is the only value the handler checks.
        new Thread() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(BalanceRechargeActivity.this);
                String s = payTask.pay(ali_app_url, true);

                Message msg = new Message();
                msg.what = 0x00;
                msg.obj = s;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Dialog payDialog;

    public void showPayDialog(double money) {
        // A dialog that is already showing is kept, so repeated confirm taps do not stack dialogs.
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }
        payDialog = new Dialog(this, com.evterel.common.R.style.PayBottomDialog);

        LinearLayout chooseLl = (LinearLayout) LayoutInflater.from(BalanceRechargeActivity.this)
                .inflate(com.evterel.common.R.layout.pay_bottom_dialog, null);

        View nhZhongye = chooseLl.findViewById(com.evterel.common.R.id.agricultural_pay_tv);
        View wxZhongye = chooseLl.findViewById(com.evterel.common.R.id.wechat_pay_tv);
        View zfb = chooseLl.findViewById(com.evterel.common.R.id.alipay_pay_tv);
        View yue = chooseLl.findViewById(com.evterel.common.R.id.yue_pay_tv);


        // The channel flags default to true, so a channel is hidden only when its preference is
        // explicitly false.
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true)) {
            nhZhongye.setVisibility(View.GONE);
        }

        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wxZhongye.setVisibility(View.GONE);
        }

        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            zfb.setVisibility(View.GONE);
        }

        // The balance option is always hidden, since this screen is the one that adds to the
        // balance.
        yue.setVisibility(View.GONE);

        // Each channel button starts the recharge with the current passenger id and the captured
        // amount, then dismisses the dialog.
        nhZhongye.setOnClickListener(view -> {
            //农行
            recharge(EmUtil.getPasId(), "CHANNEL_APP_AGRICULTURAL", money);
            payDialog.dismiss();
        });
        wxZhongye.setOnClickListener(view -> {
            //微信
            recharge(EmUtil.getPasId(), "CHANNEL_APP_WECHAT", money);
            payDialog.dismiss();
        });
        zfb.setOnClickListener(view -> {
            //支付宝
            recharge(EmUtil.getPasId(), "CHANNEL_APP_ALI", money);
            payDialog.dismiss();
        });
        chooseLl.findViewById(com.evterel.common.R.id.btn_cancel).setOnClickListener(view -> {
            payDialog.cancel();
        });

        TextView moneyTv = chooseLl.findViewById(com.evterel.common.R.id.money);
        // Plain double concatenation, so 100.0 shows as "¥100.0".
        moneyTv.setText("¥" + money);

        payDialog.setContentView(chooseLl);
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Spans the full screen width. measure(0, 0) passes UNSPECIFIED specs, so the height is
        // the layout's natural height.
        lp.width = BalanceRechargeActivity.this.getResources().getDisplayMetrics().widthPixels;
        chooseLl.measure(0, 0);
        lp.height = chooseLl.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is taken off the intent, so one return from the bank app queries once.
        if (getIntent().getStringExtra("from_bankabc_param") != null) {
            //农行支付回调,查询支付状态
            getIntent().removeExtra("from_bankabc_param");
            checkingOrder(EmUtil.getPasId());
        }

        long passengerId = EmUtil.getPasId();
        //获取预充值金额
        presenter.getPassengerMoney(passengerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent event) {
        if (event.isSuc()) {
            paySuc();
        } else {
            payFailed();
        }
    }

    /*支付成功*/
    private void paySuc() {
        ToastUtil.showMessage(BalanceRechargeActivity.this, "支付成功");

        // Finishing returns the user to the previous screen after a successful top-up.
        finish();
    }

    /*支付失败*/
    private void payFailed() {
        // Only a toast; the screen stays open so the user can pick another amount or channel.
        ToastUtil.showMessage(BalanceRechargeActivity.this, "支付失败,请稍候再试");
    }

    /*查询订单状态*/
    private void checkingOrder(Long cusId) {
        // Queries the passenger's latest order. Only the state "STATUS_ORDER_PAY_SUCCESS" counts
        // as success, and any other state shows the failure toast.
        Observable ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .checkingOrder(cusId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(ob.subscribe(new MySubscriber<CheckingResutl>(this, true, true,
                result -> {
                    if (result.state.equals("STATUS_ORDER_PAY_SUCCESS")) {
                        //支付成功
                        paySuc();
                    } else {
                        //支付失败
                        payFailed();
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
