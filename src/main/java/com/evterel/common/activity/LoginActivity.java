/*
 * First login step: collects a phone number and acceptance of the agreements, then fetches the
 * system config and opens IdentifyCodeActivity with the captcha mode it names. Until the checkbox
 * is checked, the next button only shakes the agreement text. Once it is checked, only an
 * 11-character number is accepted. The isWeb extra this screen received is passed on unchanged.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.SystemBean;
import com.evterel.component.Config;
import com.evterel.component.activity.NewWebActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.NoUnderLineSpan;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends RxBaseActivity {

    EditText input_mobile_et;
    Button next_step_btn;
    TextView service_tv;

    CheckBox agreement_shake;
    TextView agreement_text;

    /**
     * Mirrors the agreement checkbox; the next button reads it to choose between shaking and
     * continuing.
     */
    boolean isShaked = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截图

        input_mobile_et = findViewById(R.id.input_mobile_et);
        next_step_btn = findViewById(R.id.next_step_btn);
        service_tv = findViewById(R.id.service_tv);
        agreement_shake = findViewById(R.id.agreement_shake);
        agreement_text = findViewById(R.id.agreement_text);

        NoUnderLineSpan privacy = new NoUnderLineSpan(this, "privacyPolicy",
                R.string.passengerPrivacyPolicy);
        NoUnderLineSpan passengerLogin = new NoUnderLineSpan(this, "passengerLogin",
                R.string.passengerLogin);
        // Span offsets come from this text: "请已阅读并接受" is 7 characters, so the privacy title covers
        // 7 to 14; " 和 " takes 14 to 17, and the agreement title covers 17 to 23. Changing any
        // piece of the text means recomputing these offsets.
        SpannableString spannableString = new SpannableString("请已阅读并接受" + "《隐私权政策》"
                + " 和 " + "《用户协议》");
        spannableString.setSpan(privacy,
                7, 7 + 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(passengerLogin,
                17, 17 + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        agreement_text.setText(spannableString);

        // LinkMovementMethod is needed for taps on the clickable spans to reach them.
        agreement_text.setMovementMethod(LinkMovementMethod.getInstance());

        next_step_btn.setOnClickListener(v -> {
            if (!isShaked) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
                agreement_text.startAnimation(animation);
            } else {
                String mobile = input_mobile_et.getText().toString();
                // Only length is checked, so any 11 non-blank characters pass.
                if (!StringUtils.isBlank(mobile) && mobile.length() == 11) {
                    getSystemConfig(mobile);
                } else {
                    ToastUtil.showMessage(LoginActivity.this, "请输入11位电话号码");
                }
            }
        });

        findViewById(R.id.service_tv).setOnClickListener(view -> {
            NewWebActivity.goWebActivity(this, R.string.passengerLogin, "passengerLogin");
        });

        agreement_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isShaked = true;
                } else {
                    isShaked = false;
                }
            }
        });
    }

    private void getSystemConfig(String phone) {

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getSystemConfig()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<SystemBean>() {
                    @Override
                    public void onNext(SystemBean bean) {
                        Intent intent = new Intent(LoginActivity.this, IdentifyCodeActivity.class);
                        // A config value of 0 becomes 1, the image captcha path; for example 2
                        // stays 2 and sends the SMS directly.
                        intent.putExtra("captchaCode", (bean.captchaCode) == 0 ? 1 : bean.captchaCode);
                        // Forwarded so that IdentifyCodeActivity.jump knows whether to close the
                        // login screens.
                        intent.putExtra("isWeb", getIntent().getBooleanExtra("isWeb", false));
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

}
