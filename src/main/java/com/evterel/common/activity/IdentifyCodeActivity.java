/*
 * Runs the second login step: it shows the phone number passed in, gets an SMS code sent and logs
 * the user in with it. The captchaCode extra picks how the code is requested. With 1,
 * ImageCodeActivity opens and hands back the random string it used. With any other value, the SMS
 * is sent directly with a freshly generated string. Either way, randomStr holds the value that
 * login sends along with the typed code, and a 60-second countdown locks the resend link. Login
 * first asks the server whether the phone already has a session and may ask for confirmation. It
 * then saves the session and payment options and moves on.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.PayType;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.Consumer;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.MacUtils;
import com.evterel.component.utils.MobileInfoUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MsgDialog;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IdentifyCodeActivity extends RxBaseActivity {

    public static final String LOGIN_SUC = "com.evterel.common.LOGIN_SUC";

    TextView mobile_tv;
    EditText identify_code_et;
    TextView get_identify_code_tv;
    private String inputCode;
    Button login_btn;

    String phone;
    /**
     * 验证码模式：1 需先输入图片验证码，其他值直接发送短信验证码
     */
    private int captchaCode;

    private RecordResource recordResource;

    /**
     * Empty means no code has been requested yet, and login refuses to continue while it is blank;
     * it is cleared each time the image captcha screen opens.
     */
    String randomStr = "";

    private MsgDialog msgDialog;

    /**
     * Seconds left in the resend countdown; decremented on the Timer thread and shown through
     * UI-thread runnables.
     */
    private int count;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_identify_code;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截图

        phone = getIntent().getStringExtra("phone");
        // A missing extra falls back to 1, the image captcha path, matching how LoginActivity
        // turns a configured 0 into 1.
        captchaCode = getIntent().getIntExtra("captchaCode", 1);
        mobile_tv = findViewById(R.id.mobile_tv);
        identify_code_et = findViewById(R.id.identify_code_et);
        get_identify_code_tv = findViewById(R.id.get_identify_code_tv);
        login_btn = findViewById(R.id.login_btn);

        mobile_tv.setText(phone);// 显示手机号

        get_identify_code_tv.setOnClickListener(v -> {
            if (captchaCode == 1) {
                randomStr = "";
                Intent intent = new Intent(this, ImageCodeActivity.class);
                intent.putExtra("phone", phone);
                // Request code 1011 is the one onActivityResult checks before taking the returned
                // random string.
                startActivityForResult(intent, 1011);
            } else {
                sendSystemSms();
            }

        });

        login_btn.setOnClickListener(v -> {
            login();
        });

    }

    private void sendSystemSms() {
        // A new 16-character string is sent with the SMS request and kept, so login later sends
        // the same value.
        randomStr = EmUtil.getRandomString(16);

        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .sendSystemSms(phone, randomStr, "PASSENGER_LOGIN_CODE", "1")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this,
                true, false, new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object o) {
                ToastUtil.showMessage(IdentifyCodeActivity.this, "验证码已发送，请注意查收");
                // The string is saved under key "aes_password" only after the server accepts the
                // send request.
                XApp.getEditor().putString("aes_password", randomStr).apply();
                startCountDown();
            }

            @Override
            public void onError(int e) {
            }
        })));
    }

    /**
     * Checks that a code was requested and entered, then asks getIsLogin whether this phone
     * already has a session. The chain switches to the main thread before flatMap so that
     * showDialog can build a dialog there. False continues into the full login chain; true shows
     * the confirmation dialog instead.
     */
    private void login() {
        if (StringUtils.isBlank(randomStr)) {
            ToastUtil.showMessage(this, "请先获取验证码");
            return;
        }
        inputCode = identify_code_et.getText().toString();
        if (StringUtils.isBlank(inputCode)) {
            ToastUtil.showMessage(this, "请输入验证码");
            return;
        }
        Observable<PayType> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getIsLogin(1, phone)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<PayType>>() {
                    @Override
                    public Observable<PayType> call(Boolean isLogin) {
                        if (!isLogin) {
                            return getLoginObservable();
                        } else {
                            showDialog();
                            // Ending the chain with an error keeps subscribeObservable's success
                            // callback from running; continuing is left to the dialog's confirm
                            // button.
                            return Observable.error(new RuntimeException());
                        }
                    }
                });

        subscribeObservable(observable);

    }

    /**
     * Shared by direct login and the dialog's confirm path: saves the four payment-method flags
     * from PayType to preferences, then leaves through jump.
     */
    private void subscribeObservable(Observable<PayType> observable) {
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, true, false, payType -> {
            XApp.getEditor()
                    .putBoolean("SP_PAY_ZFB", payType.aliPay)
                    .putBoolean("SP_PAY_WX", payType.weChat)
                    .putBoolean("SP_PAY_BALANCE", payType.balance)
                    .putBoolean("SP_PAY_NHZY", payType.agriculturalApp)
                    .apply();
            jump();
        })));
    }

    /**
     * Builds the login request but does not start it; nothing runs until subscribed. It sends the
     * phone, the typed code, randomStr in two parameter slots, device identifiers, the last known
     * location and the device model. On success it saves the passenger's id, token, name, phone
     * and the login flag on an io thread and keeps recordResource for jump. It then fetches the
     * payment types and delivers them on the main thread.
     */
    public Observable<PayType> getLoginObservable() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class).login("channel",
                phone, inputCode, randomStr, randomStr,
                MacUtils.getMobileMAC(this),
                MobileInfoUtil.getIMEI(IdentifyCodeActivity.this),
                MobileInfoUtil.getIMSI(IdentifyCodeActivity.this),
                EmUtil.getLastLoc().longitude,
                EmUtil.getLastLoc().latitude,
                Build.MODEL,
                EmUtil.getLastLoc().city)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(passenger -> {
                    recordResource = passenger.recordResourceVo;
                    // The passenger id is stored under the key "driverId" as written.
                    XApp.getEditor().putLong("driverId", passenger.id)
                            .putBoolean("isLogin", true)
                            .putString("sp_token", passenger.token)
                            .putString("passenger_name", passenger.name)
                            .putString("passenger_phone", passenger.phone)
                            .apply();
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Consumer, Observable<PayType>>() {
                    @Override
                    public Observable<PayType> call(Consumer passenger) {
                        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                                .getPayType()
                                .map(new HttpResultFunc2<>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The dialog cannot be dismissed without a choice; confirm runs the login chain without the
     * session check again, and cancel leaves the screen as it is.
     */
    private void showDialog() {
        msgDialog = new MsgDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("当前账号已经登录,是否继续登录?")
                .setPositiveButton("确定", new MsgDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        msgDialog.dismiss();
                        //加载已登陆的账号
                        Observable<PayType> observable = getLoginObservable();

                        subscribeObservable(observable);
                    }
                })
                .setNegativeButton("取消", new MsgDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        msgDialog.dismiss();
                    }
                })
                .create();
        msgDialog.setCancelable(false);
        msgDialog.show();
    }

    /**
     * Opens the screen JumpUtil returns, passing recordResource only when the server sent one.
     * When started with isWeb true, ActManager closes LoginActivity and ImageCodeActivity;
     * otherwise FLAG_ACTIVITY_CLEAR_TOP is set. In both cases this screen finishes.
     */
    private void jump() {
        Intent intent = new Intent(this, JumpUtil.getJumpClass());
        if (recordResource != null) {
            intent.putExtra("recordResource", recordResource);
        }
        if (getIntent().getBooleanExtra("isWeb", false)) {
            ActManager.getInstance().finishActivity(LoginActivity.class);
            ActManager.getInstance().finishActivity(ImageCodeActivity.class);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 1011 carries the string the image screen sent the
        // SMS with; a cancelled captcha leaves randomStr empty, so login still asks for a code.
        if (resultCode == RESULT_OK && requestCode == 1011) {
            randomStr = data.getStringExtra("randomStr");
            startCountDown();
        }
    }

    /**
     * Restarts the countdown from 60, cancelling any earlier timer first so two never tick at
     * once. The task runs immediately and then every 1000 ms on the Timer thread, so view changes
     * go through runOnUiThread. The first tick shows "59 s"; after 60 ticks count is 0, and the
     * next tick, about 60 s in, stops the timer and re-enables the link.
     */
    private void startCountDown() {
        cancelTimer();
        count = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    count--;
                    runOnUiThread(() -> {
                        get_identify_code_tv.setClickable(false);
                        get_identify_code_tv.setText(count + " s");
                    });
                } else {
                    cancelTimer();
                    runOnUiThread(() -> {
                        get_identify_code_tv.setText("获取验证码");
                        get_identify_code_tv.setClickable(true);
                    });
                }

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no task touches the views after the activity is destroyed.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Works when nothing is scheduled, and nulls both references so a repeated call does nothing.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
