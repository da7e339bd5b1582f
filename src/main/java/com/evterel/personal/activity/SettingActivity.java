/*
 * Builds the "more" settings screen. From here the user can reach about-us and service-agreement
 * web pages, system permissions, account security, real-name confirmation and logout, and can call
 * customer service. The service phone number comes from the company info when it has a non-empty
 * telephone; otherwise getPhoneNum fetches a contact number and keeps it in popularizeBean for the
 * call button. Each onResume asks the presenter for passenger info, and showPassengerInfo turns
 * the realNameStatus it reports into the confirmYorN flag that is passed to
 * TrueNameConfirmActivity. Logout first shows a confirmation dialog, then makes a server request,
 * and clears local state only after that request succeeds.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evterel.component.Config;
import com.evterel.component.activity.NewWebActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MsgDialog;
import com.evterel.personal.PersenalService;
import com.evterel.personal.R;
import com.evterel.personal.contract.IdentityConfirmYesOrNotContract;
import com.evterel.personal.entity.PopularizeBean;
import com.evterel.personal.presenter.IdentityConfirmYesOrNotPresenterImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends RxBaseActivity implements IdentityConfirmYesOrNotContract.IdentityConfirmView {

    LinearLayout aboutUsLy;

    LinearLayout service_aggrement_ly;

    LinearLayout service_call_ly;

    TextView loginOut;

    LinearLayout confirm_ly;

    LinearLayout system_permission;


    private TextView serviceCallTv,version;
    /**
     * Holds the fetched contact number; it stays null until getPhoneNum succeeds, and the call
     * button relies on that to fall back to a toast.
     */
    private PopularizeBean popularizeBean;
    private IdentityConfirmYesOrNotPresenterImpl presenter;
    /**
     * Set only by showPassengerInfo as "noConfirm" or "isConfirm"; it is null until the first
     * passenger info response arrives.
     */
    private String confirmYorN;

    @Override
    public int getLayoutId() {
        return R.layout.activity_p_setting;
    }

    /**
     * Fallback used only when the company info has no telephone; the result both fills the
     * displayed number and is kept for dialing.
     */
    private void getPhoneNum(){
        ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .getContactWay()
                .map(new HttpResultFunc2<PopularizeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(this, true, false,
                        new HaveErrSubscriberListener<PopularizeBean>() {
                            @Override
                            public void onNext(PopularizeBean popularizeBean) {
                                SettingActivity.this.popularizeBean = popularizeBean;
                                serviceCallTv.setText(popularizeBean.cantactWay);
                            }

                            @Override
                            public void onError(int errCode) {

                            }
                        }));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar            = findViewById(R.id.toolbar);
        TextView textView          = findViewById(R.id.toolbar_tv);
        textView.setText("更多");

        ImageView icIv             = toolbar.findViewById(R.id.icon_iv);
        aboutUsLy                  = findViewById(R.id.about_us_ly);
        service_aggrement_ly       = findViewById(R.id.service_aggrement_ly);
        service_call_ly            = findViewById(R.id.service_call_ly);
        confirm_ly                 = findViewById(R.id.confirm_ly);
        version                    = findViewById(R.id.version);
        version.setText("当前版本: " + Config.VERSION_NAME);
        serviceCallTv              = findViewById(R.id.service_call_tv);
        system_permission          = findViewById(R.id.system_permission);

        system_permission.setOnClickListener(view -> {
            Intent intent = new Intent(this,SystemPermissionActivity.class);
            startActivity(intent);
        });

        // The company telephone takes priority; the network lookup runs only when there is no
        // company info or its telephone is empty.
        if(EmUtil.getCompanyInfo()!=null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)){
            serviceCallTv.setText(EmUtil.getCompanyInfo().telephone);
        }else{
            getPhoneNum();
        }

        loginOut                  = findViewById(R.id.login_out);
        presenter                   = new IdentityConfirmYesOrNotPresenterImpl(this,this);

        icIv.setOnClickListener(view -> finish());

        aboutUsLy.setOnClickListener(view -> {
            NewWebActivity.goWebActivity(this,R.string.passengetAboutUs,
                    "passengerAboutUs");
        });

        service_aggrement_ly.setOnClickListener(view -> {
            NewWebActivity.goWebActivity(this,R.string.passengerService,
                    "passengerService");
        });

        service_call_ly.setOnClickListener(view -> {
            //客服电话
            if(EmUtil.getCompanyInfo()!=null && !TextUtils.isEmpty(EmUtil.getCompanyInfo().telephone)){
                PhoneUtil.call(this,EmUtil.getCompanyInfo().telephone);
            }else{
                if (popularizeBean != null) {
                    // PhoneUtil.call is wrapped so that any exception from dialing the fetched
                    // number ends in the same "number empty" toast as a missing number.
                    try {
                        PhoneUtil.call(this, popularizeBean.cantactWay);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        ToastUtil.showMessage(this, "电话号码为空");
                    }
                } else {
                    ToastUtil.showMessage(this, "电话号码为空");
                }
            }
        });

        confirm_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TrueNameConfirmActivity.class);
                // Carries the flag derived in showPassengerInfo, so TrueNameConfirmActivity
                // receives null if it is opened before that response arrives.
                intent.putExtra("confirmYorN",confirmYorN);
                startActivity(intent);
            }
        });

        loginOut.setOnClickListener(view -> {
            new MsgDialog.Builder(this).
                    setMessage("确定退出登录吗？")
                    .setPositiveButton("确定", () -> {
                        // Only the positive button logs out; the negative button's action is
                        // empty, so it just dismisses the dialog.
                        goLogOut();
                    }).setNegativeButton("取消", () -> {

            }).create().show();

        });

        findViewById(R.id.account_sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AccountAndSafeActivity.class));
            }
        });

    }

    /**
     * The server logout runs first. Only results that pass the HttpResultFunc filter reach onNext,
     * and only then does EmUtil.employLogout clear the local session.
     */
    private void goLogOut() {
        ApiManager.getInstance().createApi(Config.HOST, PersenalService.class)
                .goLogOut()
                .filter(new HttpResultFunc<EmResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<EmResult>(this, true, false,
                        new NoErrSubscriberListener<EmResult>() {
                            @Override
                            public void onNext(EmResult emResult) {
                                EmUtil.employLogout(SettingActivity.this);
                            }
                        }));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume rather than once in initViews, so the real-name flag is
        // refreshed after returning from TrueNameConfirmActivity.
        presenter.getPassengerInfo(EmUtil.getPasId());
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void showPassengerInfo(PassengerInfoResult infoResult) {
        // A realNameStatus of 1 maps to "noConfirm", and every other value maps to "isConfirm".
        if(infoResult.realNameStatus == 1){
            confirmYorN = "noConfirm";
        }else{
            confirmYorN = "isConfirm";
        }
    }

    @Override
    public RxManager getManager() {
        // Supplies the inherited mRxManager to the presenter.
        return mRxManager;
    }
}
