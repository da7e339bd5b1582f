/*
 * Shows an image captcha for the phone number passed in and, once the user enters its code, asks
 * the server to send the SMS login code. Each image is requested with a fresh random string, and
 * that same string is sent with the typed code. On success the string is returned to
 * IdentifyCodeActivity as the activity result. On failure a new image replaces the old one and the
 * input is reset.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CodeInput;

import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageCodeActivity extends RxBaseActivity {

    private String phone;

    ImageView image_code_iv;
    TextView click_refresh;
    CodeInput input_code;

    /**
     * Always the string the displayed image was requested with; replaced on every refresh.
     */
    private String randomStr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_image_code;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截图

        phone = getIntent().getStringExtra("phone");


        image_code_iv = findViewById(R.id.image_code_iv);
        click_refresh = findViewById(R.id.common_refresh_code);
        input_code = findViewById(R.id.input_code);

        loadImage();

        click_refresh.setOnClickListener((view) -> {
            loadImage();
        });

        image_code_iv.setOnClickListener((view) -> {
            loadImage();
        });

        // The listener is a Kotlin function type returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        input_code.setOnCodeListener((code) -> {
            sendSms(code);
            return Unit.INSTANCE;
        });
    }

    /**
     * 加载图片验证码
     */
    private void loadImage() {
        // Because the URL contains the new string, each refresh is a distinct URL and the disk
        // cache never shows an earlier image.
        randomStr = EmUtil.getRandomString(16);

        RequestOptions options = new RequestOptions()
                .placeholder(R.color.image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(Config.HOST + "api/v1/system/captcha/code/" + randomStr).apply(options)
                .into(image_code_iv);
    }

    private void sendSms(String code) {

        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .sendSms(code, phone, randomStr, "PASSENGER_LOGIN_CODE", "1")
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this,
                true, false, new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object o) {
                ToastUtil.showMessage(ImageCodeActivity.this, "验证码已发送，请注意查收");
                XApp.getEditor().putString("aes_password", randomStr).apply();
                Intent intent = new Intent();
                // The string travels back in the result extras for IdentifyCodeActivity's
                // onActivityResult with request 1011.
                intent.putExtra("randomStr", randomStr);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int e) {
                // A failed send fetches a new image and string, clears the input and reopens the
                // keyboard after 300 ms so the user can try again.
                loadImage();
                input_code.setCode("");
                input_code.postDelayed(() -> {
                    input_code.showSoftInput();
                }, 300);
            }
        })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
