/*
 * Runs the launch gate. On first launch it asks for privacy-policy consent, then checks runtime
 * permissions, and finally hands control to the presenter's checkUpdate through goNext. Consent is
 * stored in the SP_YINSI_AGREED preference, so later launches go straight to the permission step.
 * Declining consent leads through two further hint dialogs, each of which can reopen the same
 * consent dialog; declining the last one still calls goNext. The activity also acts as the
 * presenter's view and as a location observer while it is started.
 */
package com.evterel.common.mvp.splash;

import android.Manifest;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.admobiletop.adsuyi.ad.ADSuyiSplashAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

import com.evterel.common.R;
import com.evterel.common.utils.JumpUtil;
import com.evterel.component.ADSuyiConstant;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.base.BaseActivity;
import com.evterel.component.cat.Cat;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.RootUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.utils.emulator.EmulatorCheckUtil;
import com.evterel.component.widget.MsgDialog;
import com.evterel.component.widget.NoUnderLineSpan;

public class SplashActivity extends BaseActivity implements SplashContract.View, LocObserver {

    /**
     * Created in openSplashAd; its listener's onAdClose and onAdFailed both continue to goNext.
     */
    private ADSuyiSplashAd adSuyiSplashAd;
    /**
     * Ad container from the layout, looked up in initViews before any ad is built.
     */
    private FrameLayout container;

    /**
     * Created in initViews; goNext and the root and emulator dialogs call its checkUpdate.
     */
    SplashContract.Presenter presenter;
    /**
     * Assigned only in initData, so checkPermission and openSplashAd depend on initData having run
     * first; called earlier, they would dereference a null field.
     */
    RxPermissions rxPermissions;

    /**
     * Built once in checkYinSi and reshown by both hint dialogs, so its agree and decline
     * listeners stay attached every time it reopens.
     */
    AlertDialog yinSiDialog;
    /**
     * A new instance is built on each call to showOnceHint.
     */
    AlertDialog onceHintDialog;
    AlertDialog twiceHintDialog;

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void actFinish() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        container = findViewById(R.id.container);
        presenter = new SplashPresenter(this, this);
        // Consent comes first; the permission and update steps start only from checkYinSi's
        // branches or its button callbacks.
        checkYinSi();
    }

    private void checkYinSi() {
        // Defaults to false, so a fresh install or cleared app data shows the consent dialog.
        boolean yinSiAgreed = XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false);
        if (!yinSiAgreed) {
            View rootView = LayoutInflater.from(SplashActivity.this).inflate(
                    R.layout.yinsi_dialog, null, false);

            TextView tvYinSi = rootView.findViewById(R.id.textView);
            NoUnderLineSpan span = new NoUnderLineSpan(SplashActivity.this, "passengerLogin", R.string.passengerLogin);
            NoUnderLineSpan span1 = new NoUnderLineSpan(SplashActivity.this, "privacyPolicy", R.string.passengerPrivacyPolicy);

            String yinSiContent = "亲，感谢您的使用！\n\n我们非常重视您的个人信息和隐私保护。为了可以更好地保障您的个人权益，在您使用我们的产品前，请您认真仔细的阅读" +
                    "《用户协议》" + "和" + "《隐私权政策》" + "的全部内容，同意并接受全部条款后开始使用我们的产品，以及享受我们提供的服务。";
            SpannableString ss = new SpannableString(yinSiContent);
            // Each span covers only the bracketed title: indexOf gives the start and the title's
            // own length gives the end. If the text ever lacks a title, indexOf returns -1 and
            // setSpan throws.
            int i = yinSiContent.indexOf("《用户协议》");
            ss.setSpan(span, i, i + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int j = yinSiContent.indexOf("《隐私权政策》");
            ss.setSpan(span1, j, j + "《隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spans respond to taps only because a LinkMovementMethod is installed right after
            // the text is set.
            tvYinSi.setText(ss);
            //设置点击事件
            tvYinSi.setMovementMethod(LinkMovementMethod.getInstance());

            Button agree = rootView.findViewById(R.id.agree_yinsi);
            Button disAgree = rootView.findViewById(R.id.dis_agree_yinsi);

            // Consent is persisted with apply before continuing, so only the first accepted launch
            // sees this dialog.
            agree.setOnClickListener(view -> {
                XApp.getEditor().putBoolean("SP_YINSI_AGREED", true).apply();
                yinSiDialog.dismiss();
                initData();
            });

            disAgree.setOnClickListener(view -> {
                yinSiDialog.dismiss();
                showOnceHint();
            });

            // Assigned after the listeners above are wired; they read the field only when clicked,
            // by which time it is set.
            yinSiDialog = new AlertDialog.Builder(SplashActivity.this)
                    .setView(rootView).create();
            // Neither outside taps nor the back key dismiss it, so the two buttons are the only
            // ways out.
            yinSiDialog.setCanceledOnTouchOutside(false);
            yinSiDialog.setCancelable(false);
            yinSiDialog.show();
        } else {
            initData();
        }
    }

    /**
     * Second prompt after a decline. Declining again moves on to showTwiceHint, while the other
     * button dismisses this dialog and reshows the existing consent dialog instead of building a
     * new one.
     */
    private void showOnceHint() {
        View rootView = LayoutInflater.from(SplashActivity.this).inflate(
                R.layout.once_hint_dialog, null, false);

        Button disAgree = rootView.findViewById(R.id.once_dis_agree);
        Button showYinSi = rootView.findViewById(R.id.once_show_yinsi);

        disAgree.setOnClickListener(view -> {
            onceHintDialog.dismiss();
            showTwiceHint();
        });

        showYinSi.setOnClickListener(view -> {
            onceHintDialog.dismiss();
            yinSiDialog.show();
        });

        onceHintDialog = new AlertDialog.Builder(SplashActivity.this)
                .setView(rootView).create();
        onceHintDialog.setCanceledOnTouchOutside(false);
        onceHintDialog.setCancelable(false);
        onceHintDialog.show();
    }

    /**
     * Last prompt. Declining here proceeds to goNext without storing consent, so the consent
     * dialog appears again on the next launch.
     */
    private void showTwiceHint() {
        View rootView = LayoutInflater.from(SplashActivity.this).inflate(
                R.layout.twice_hint_dialog, null, false);

        Button disAgree = rootView.findViewById(R.id.twice_dis_agree);
        Button showYinSi = rootView.findViewById(R.id.twice_show_yinsi);

        disAgree.setOnClickListener(view -> {
            twiceHintDialog.dismiss();
            goNext();
        });

        showYinSi.setOnClickListener(view -> {
            twiceHintDialog.dismiss();
            yinSiDialog.show();
        });

        twiceHintDialog = new AlertDialog.Builder(SplashActivity.this)
                .setView(rootView).create();
        twiceHintDialog.setCanceledOnTouchOutside(false);
        twiceHintDialog.setCancelable(false);
        twiceHintDialog.show();
    }

    /**
     * Goes straight to goNext only when phone state, fine and coarse location and contacts are all
     * granted. If any is missing, an explanatory dialog offers checkPermission or a direct skip to
     * goNext.
     */
    private void initData() {
        rxPermissions = new RxPermissions(this);
        boolean hasPermission = rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                rxPermissions.isGranted(Manifest.permission.READ_CONTACTS) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.e("qwre", String.valueOf(rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)));
        Log.e("asd", String.valueOf(rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)));
        Log.e("zxc", String.valueOf(rxPermissions.isGranted(Manifest.permission.READ_CONTACTS)));
        Log.e("plm", String.valueOf(rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)));
        if (!hasPermission) {
            new MsgDialog.Builder(SplashActivity.this)
                    .setTitle("权限说明")
                    .setMessage("app将获取以下必要权限:\n\t1.位置权限：获取实时位置快速为您服务\n\t2.获取手机状态权限：保障账户安全\n")
                    .setPositiveButton("好", this::checkPermission)
                    .setNegativeButton("拒绝", () -> goNext())
                    .create().setCancelable(false).show();
        } else {
            goNext();
        }
    }

    /**
     * Shows a non-cancellable warning when root or Xposed is detected. Exit finishes all
     * activities through ActManager, and continue goes on to checkUpdate. Returns true when the
     * dialog is shown, meaning its buttons now decide the next step.
     */
    private boolean rootTest() {
        boolean isRootSystem = RootUtil.isXposedExists();
        if (RootUtil.isRoot() || isRootSystem) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("检测到您的手机已取得root权限或安装了xposed\n" +
                            "可能会存在账户安全问题,是否继续？")
                    .setNegativeButton("退出应用", (dialogInterface, i) -> ActManager.getInstance().finishAllActivity())
                    .setPositiveButton("我知道了", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        presenter.checkUpdate();
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Same pattern as rootTest, triggered by the emulator check instead.
     */
    private boolean EmulatorTest() {
        EmulatorCheckUtil emulatorCheckUtil = EmulatorCheckUtil.getSingleInstance();
        if (emulatorCheckUtil.isEmulator(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("检测到当前运行环境可能为模拟器\n" +
                            "可能会存在账户安全问题,是否继续？")
                    .setNegativeButton("退出应用", (dialogInterface, i) -> ActManager.getInstance().finishAllActivity())
                    .setPositiveButton("我知道了", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        presenter.checkUpdate();
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * When Cat's check returns false, shows a dialog whose only button finishes this activity,
     * leaving no path on to checkUpdate; returns true in that case.
     */
    private boolean packTest() {
        Cat cat = new Cat(this);
        if (!cat.check()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("非法应用")
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> finish())
                    .create();
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * The location observer is registered only between onStart and onStop, so no updates arrive
     * while the activity is hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LocReceiver.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocReceiver.getInstance().deleteObserver(this);
    }

    /**
     * Requests the same four permissions that initData checked. Grant and denial both end in
     * goNext, and denial adds only a toast, so refusing permissions does not stop the launch.
     */
    @Override
    public void checkPermission() {
        //权限申请
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        goNext();
                    } else {
                        ToastUtil.showMessage(SplashActivity.this, "未能获得必要权限，请手动去打开");
                        goNext();
                    }
                });
    }

    private void openSplashAd() {
        // 1. 构造广告对象
        adSuyiSplashAd = new ADSuyiSplashAd(this, container);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;// 广告区域宽度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;// 广告区域高度
        // The ad area is the full screen width and the screen height minus 136 pixels; for
        // example, a 1080×2340 screen gives 1080×2204.
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(screenWidth, screenHeight - 136))
                .build();
        adSuyiSplashAd.setLocalExtraParams(extraParams);
        adSuyiSplashAd.setImmersive(false);// 是否是沉浸式效果
        adSuyiSplashAd.setOnlySupportPlatform(ADSuyiConstant.SPLASH_AD_ONLY_SUPPORT_PLATFORM);

        // 设置开屏广告监听
        adSuyiSplashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onADTick(long leftTime) {
                Log.d("ADSuyiLog", "倒计时剩余时长（单位秒）" + leftTime);
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {
                // 回调这个不一定可靠
                Log.d("ADSuyiLog", "广告跳过回调，不一定准确，埋点数据仅供参考... ");
            }

            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                //广告数据返回
                Log.d("ADSuyiLog", "广告获取成功回调... ");
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                // 回调这个不一定是有效曝光，如网络等情况导致上报失败...
                Log.d("ADSuyiLog", "广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                // 回调这个不一定是有效点击，如网络等情况导致上报失败...
                Log.d("ADSuyiLog", "广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                // 广告关闭回调，代表完成
                Log.d("ADSuyiLog", "广告关闭回调，需要在此进行页面跳转");
                goNext();
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                // 广告获取失败/展示失败
                if (error != null) {
                    Log.d("ADSuyiLog", "onAdFailed----->" + error.toString());
                }
                // A load or display failure also continues, so a missing ad does not hold up the
                // launch.
                goNext();
            }
        });
        // 2. 拉取广告
        if (rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Loading needs phone state, external storage and both location permissions; unlike
            // initData's set, this one includes WRITE_EXTERNAL_STORAGE.
            adSuyiSplashAd.loadAd(ADSuyiConstant.SPLASH_AD_POS_ID);
        } else {
            // On denial only a toast is shown, and no ad is loaded.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            adSuyiSplashAd.loadAd(ADSuyiConstant.SPLASH_AD_POS_ID);
                        } else {
                            ToastUtil.showMessage(SplashActivity.this, "未能获得必要权限，即将退出..");
                        }
                    });
        }
    }

    /**
     * The consent, permission and ad paths all continue through here to the presenter's
     * checkUpdate.
     */
    private void goNext() {
        presenter.checkUpdate();
    }

    /**
     * Opens the login screen and finishes this activity so that back does not return to the
     * splash.
     */
    private void goLogin() {
        JumpUtil.jumpToLogin(SplashActivity.this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receiveLoc(EmLoc loc) {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
