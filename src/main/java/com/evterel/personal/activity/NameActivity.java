/*
 * Lets a logged-in passenger edit their display name. The entered text is first sent to a server
 * check. Only when that check returns code 1 is it saved through NameModel, together with the
 * version passed in the intent. Both the save request and the check request are held in one
 * RxManager, which is cleared in onDestroy. If the check rejects the text, the screen shows a
 * message and closes without saving.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.EmojiWatcher;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.model.NameModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NameActivity extends RxBaseActivity {
    private LinearLayout activityName;
    private EditText etName;
    /**
     * Performs the actual save once the server check has accepted the name; see updateName.
     */
    private NameModel mModel = new NameModel();
    private RxManager mRxManager;
    /**
     * Read from the "version" intent extra and handed unchanged to NameModel.updateName; it stays
     * 0 when the extra is absent, because the field's own default is passed as the fallback.
     */
    private int version;

    @Override
    public int getLayoutId() {

        return R.layout.activity_p_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Created here rather than at declaration, so onDestroy guards against it still being
        // null.
        mRxManager = new RxManager();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.toolbar_tv);
        textView.setText("姓名");
        ImageView icIv = toolbar.findViewById(R.id.icon_iv);
        icIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etName = findViewById(R.id.et_name);
        activityName = findViewById(R.id.activity_name);
        version = getIntent().getIntExtra("version", version);

        // EmojiWatcher is attached before the stored name is filled in, so the prefilled text
        // passes through the watcher as well.
        etName.addTextChangedListener(new EmojiWatcher(etName));

        PassengerInfoResult result = EmUtil.getPassengerInfo();
        //从 EmUtil.getPassengerInfo() 得到乘客信息
        if (result.id != 0) {//当id != 0 说明是登录 那么填入姓名
            etName.setText(result.name);
            if (!TextUtils.isEmpty(result.name)) {
                // The cursor goes to the end of the name, but never past position 6: a 4-character
                // name puts it at 4, and a 9-character name puts it at 6.
                etName.setSelection(result.name.length() < 6 ? result.name.length() : 6);
            }
        }
        findViewById(R.id.name_bt).setOnClickListener(v -> updateName());

    }

    /**
     * Validates, asks the server to check the name, and saves it only on approval, so two requests
     * run in sequence.
     */
    private void updateName() {

        // An empty field stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtil.showMessage(this, "昵称不能为空");
            return;
        }

        // The text is captured once here, so the check request and the later save both use this
        // same string.
        String name = etName.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("text", name);
        params.put("phone", EmUtil.getPassengerInfo().phone);
        // The passenger id comes from EmUtil.getPasId() and the phone from the cached passenger
        // info; both are read at click time.
        params.put("id",String.valueOf(EmUtil.getPasId()));
        params.put("userType","1");
        params.put("appKey", EmUtil.getAppKey());
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .checkname(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, false, false, result -> {
            // Code 1 means the name passed the check; any other code takes the else branch.
            if (result.getCode() == 1) {
                Log.e("NameActivity","汉武帝"+result.getCode());
                // The text that was checked is saved, whatever the field holds by now.
                mRxManager.add(mModel.updateName(version, EmUtil.getPasId(), name)
                        .subscribe(new MySubscriber<Object>(this, true, true, new NoErrSubscriberListener<Object>() {
                            @Override
                            public void onNext(Object object) {
                                ToastUtil.showMessage(NameActivity.this, "更新成功!");
                                // The screen closes only after the save reports success.
                                finish();
                            }
                        })));
            }else{
                ToastUtil.showMessage(this, "您输入的名称涉及敏感信息，请重新选择!");
                // A rejected name also closes the screen, so the user must reopen it to try
                // another name.
                finish();
            }
        })));

    }


    @Override
    protected void onDestroy() {
        // Dropping the subscriptions held by mRxManager keeps their callbacks, which show toasts
        // and call finish, from reaching a destroyed activity.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
