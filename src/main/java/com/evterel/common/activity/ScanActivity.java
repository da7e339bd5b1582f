/*
 * Runs a QR scan screen on top of the base capture activity, which decodes camera frames and calls
 * back into handleResult; images from the gallery are decoded in onActivityResult and handed to
 * handleDecode. handContent sorts each decoded string into one of three flows: a restaurant
 * payment dialog, a driver code that either opens order creation or fetches ticket data, or an
 * external link shown behind a warning dialog. Network calls go through ApiManager on the io
 * scheduler, deliver on the main thread, and are registered with mRxManager. Every flow that
 * leaves the screen open ends in restartPreview so scanning resumes.
 */
package com.evterel.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.entity.ScanPojo;
import com.evterel.common.qrcode.CaptureActivity;
import com.evterel.common.qrcode.common.QrUtils;
import com.evterel.common.qrcode.zxing.view.ViewfinderView;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.AlexStatusBarUtils;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.utils.UIStatusBarHelper;
import com.evterel.component.widget.CusToolbar;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The view fields are set in initViews, so getSurfaceView and getViewFinderView return null until
 * that has run.
 */
public class ScanActivity extends CaptureActivity {

    private SurfaceView qrscanSv;
    private TextView qrscanTv;

    private ViewfinderView qrscan_vfv;

    private CusToolbar qrscanTop;
    private Dialog payDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picture picker is handled; cancelled or other requests
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images != null && images.size() > 0) {
                        LocalMedia media = images.get(0);
                        // Cropping is turned on in goPictureSelect, so the cropped file path is
                        // the one decoded here.
                        Result decode = QrUtils.decodeImage(media.getCutPath());
                        handleDecode(decode, null);
                    } else {
                        ToastUtil.showMessage(this, "图片资源获取失败");
                    }
                    break;
            }
        }
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        // The status bar is made transparent here, which is why changeTopSize later pushes the
        // toolbar down by the status bar height.
        AlexStatusBarUtils.setTransparentStatusBar(this, null);
        qrscanTop = findViewById(R.id.qrscan_top);
        qrscanTop.setTitle("扫一扫")
                .setTitleColor(android.R.color.white)
                .setRightTextColor(android.R.color.white)
                .setBackGroundColor(android.R.color.transparent)
                .setLeftIcon(R.mipmap.center_back_white, view -> finish())
                .setRightText("相册", view -> {
                    goPictureSelect();
                });
        qrscan_vfv = findViewById(R.id.qrscan_vfv);
        qrscanSv = findViewById(R.id.qrscan_sv);
        qrscanTv = findViewById(R.id.qrscan_tv);
        findViewById(R.id.qrscan_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label text itself records the flash state: its current wording picks the
                // next wording before the light is toggled.
                if (TextUtils.equals(qrscanTv.getText().toString(), "轻点打开闪光灯")) {
                    qrscanTv.setText("轻点关闭闪光灯");
                } else {
                    qrscanTv.setText("轻点打开闪光灯");
                }
                toggleFlashLight();
            }
        });
        changeTopSize();
    }

    private void goPictureSelect() {
        // Opens the gallery for exactly one image, cropped to a square, and sends the result back
        // to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(com.evterel.common.qrcode.common.GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .isZoomAnim(true)
                .setOutputCameraPath("/emdriver")
                .enableCrop(true)  // 是否裁剪
                .compress(true) // 是否压缩
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)     // 裁剪框是否可拖拽
                .showCropFrame(true)
                .showCropGrid(true)
                .previewEggs(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)

                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    private void changeTopSize() {
        // The cast assumes the toolbar sits in a RelativeLayout; any other parent would throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qrscanTop.getLayoutParams();

        layoutParams.topMargin = UIStatusBarHelper.getStatusbarHeight(getApplicationContext());
        qrscanTop.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return qrscanSv;
    }

    @Override
    public void handleResult(String content, BarcodeFormat format) {
        // An empty decode counts as a failure, so the toast shows and the preview restarts.
        if (!TextUtils.isEmpty(content)) {
            handContent(content);
        } else {
            handleFail();
        }
    }

    private void handContent(String content) {
        // Stays null when the text has no driverId parameter; the branch that uses it is reached
        // only when that parameter is present.
        String driverID = null;
        if (content.contains("driverId=")) {
            driverID = content.substring(content.indexOf("driverId="));
            if (driverID.indexOf("&") > 0) {
                driverID = driverID.substring(9, driverID.indexOf("&"));
            } else {
                driverID = driverID.substring(9);
            }
        }

        Uri uri = Uri.parse(content);

        // Matched as plain substrings of the whole text, so a restaurant key anywhere wins over
        // every other route; the values are then read as query parameters and may be null.
        if (content.contains("restaurantId") || content.contains("restaurantName")) {
            showPayDialog(uri.getQueryParameter("restaurantId"), uri.getQueryParameter("restaurantName"));
        } else {
            // Only hosts containing "garvoza" or "rvaka" that also carry "driverId=" count as
            // driver codes. A string with no host is rejected. Any other link is only opened after
            // the user confirms.
            if (TextUtils.isEmpty(uri.getHost())
                    || (!uri.getHost().contains("garvoza")
                    && !uri.getHost().contains("rvaka"))
                    || !content.contains("driverId=")) {
                // A text with no host shows the failure toast and restarts scanning; any other
                // link, including one without a driver id, reaches the warning dialog.
                if (TextUtils.isEmpty(uri.getHost())) {
                    handleFail();
                } else {
                    // The dialog cannot be cancelled, so only its two buttons close it, and either
                    // way the dismiss listener restarts the preview.
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("安全警告")
                            .setMessage("该链接将跳转到外部页面，可能存在风险：域名信息，是否继续?")
                            .setNegativeButton("打开链接", (dialogInterface, i) -> {
                                // When no app can handle the link, ActivityNotFoundException is
                                // caught and shown as a toast, and the dialog still closes.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    ToastUtil.showMessage(this, "抱歉,这个无法识别喔~");
                                }
                                dialogInterface.dismiss();
                            })
                            .setPositiveButton("取消", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })
                            .setOnDismissListener(dialogInterface -> restartPreview())
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } else {
                // With a qrcode parameter the raw driver id string goes to order creation and this
                // screen closes; without one the id must parse as a long, and a non-numeric id
                // counts as a failure.
                if (content.contains("qrcode=")) {
                    ARouter.getInstance().build("/zhuanche/ScanCreationOrderActivity")
                            .withString("driverId", driverID).navigation();
                    finish();
                } else {
                    try {
                        getNet(Long.parseLong(driverID));
                    } catch (Exception e) {
                        handleFail();
                    }
                }
            }
        }
    }


    /**
     * 支付餐厅扫码
     */
    private void showPayDialog(String restaurantId, String restaurantName) {
        // Created again on every restaurant scan, and closes when the user taps outside it;
        // scanning then goes on.
        payDialog = new Dialog(this, R.style.PayBottomDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.scan_pay_dialog, null);

        TextView tvRestaurant = layout.findViewById(R.id.tv_restaurant);
        EditText editMoney = layout.findViewById(R.id.edit_money);
        Button btnPay = layout.findViewById(R.id.btn_pay);

        // The name comes straight from the query parameter and may be null.
        tvRestaurant.setText(restaurantName);

        btnPay.setOnClickListener((v) -> {
            // A blank amount, or one that is no number, only shows a toast and sends no payment
            // request.
            if (!TextUtils.isEmpty(editMoney.getText().toString().trim())) {
                try {
                    payRestaurant(restaurantId, Double.parseDouble(editMoney.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    ToastUtil.showMessage(this, "请输入金额");
                }
            } else {
                ToastUtil.showMessage(this, "请输入金额");
            }
        });

        payDialog.setContentView(layout);
        Window dialogWindow = payDialog.getWindow();
        // getWindow is used without a null check; for a Dialog the window exists once it is
        // constructed.
        dialogWindow.setGravity(Gravity.CENTER);

        payDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // Cancelling by an outside tap restarts scanning; tapping pay leaves the dialog open while
        // the request runs.
        payDialog.setOnCancelListener((dialogInterface) -> restartPreview());
        payDialog.show();
    }

    /**
     * 付款给餐厅
     */
    private void payRestaurant(String restaurantId, Double price) {
        // The payment channel is fixed, and the passenger id comes from EmUtil; the response is
        // mapped by HttpResultFunc2 before reaching onNext.
        Observable ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .payRestaurant(EmUtil.getPasId(), restaurantId, "CHANNEL_APP_AGRICULTURAL", price)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(ob.subscribe(new MySubscriber<>(this, true, false,
                new HaveErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object object) {
                        try {
                            // A null body becomes an empty object, so Gson still yields valid JSON
                            // and optString returns its empty default instead of the parse
                            // failing.
                            if (object == null) {
                                object = new Object();
                            }
                            JSONObject jb = new JSONObject(new Gson().toJson(object));
                            Log.e("ScanActivity", "jb=" + jb.toString());
                            launchAgricultural(jb.optString("token"));
                        } catch (JSONException e) {
                            Log.e("ScanActivity", "onF" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int e) {
                        // An error is only logged; the dialog stays open, so the user can tap pay
                        // again.
                        Log.e("ScanActivity", "onError" + e);
                    }
                })));
    }

    /**
     * 调用农银
     */
    private void launchAgricultural(String bizData) {
        // When the external app is reported available it is started with this activity's class
        // name, the action "pay" and the token; otherwise the fixed page opens in WebActivity.
        if (BankABCCaller.isBankABCAvaiable(this)) {
            BankABCCaller.startBankABC(this,
                    "com.scbfbm.hengine.client", "com.evterel.common.activity.ScanActivity",
                    "pay", bizData);

        } else {
            toWebActivity("农行掌银",
                    "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0");
        }
    }

    public void toWebActivity(String title, String url) {
        // The title and URL travel as extras under the keys "titleRes" and "url".
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("titleRes", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    private void getNet(long driverId) {

        // The code-time update is sent as its own request before the ticket lookup and is not
        // awaited; the two run independently.
        updateInfo(driverId);

        // The response passes through HttpResultFunc as a filter, so a response it rejects emits
        // nothing to onNext.
        Observable ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .buyTicketByScan(driverId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(ob.subscribe(new MySubscriber<ScanPojo>(this, true, false,
                new HaveErrSubscriberListener<ScanPojo>() {

                    @Override
                    public void onNext(ScanPojo scanPojo) {
                        // Valid data is passed as a Serializable to the bus purchase screen and
                        // this screen closes; null data shows a toast and resumes scanning.
                        if (scanPojo != null) {

                            ARouter.getInstance().build("/dzbus/ScanBuyActivity").withSerializable("data", scanPojo).navigation();
                            finish();
                        } else {
                            ToastUtil.showMessage(ScanActivity.this, "数据返回异常");
                            restartPreview();
                        }
                    }

                    @Override
                    public void onError(int e) {
                        // Any error code resumes scanning, with no message shown here.
                        restartPreview();
                    }
                })));
    }

    private void updateInfo(long driverId) {
        Observable ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateDriverCodeTime(driverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Subscribed with a null listener, so the result of the update is ignored.
        mRxManager.add(ob.subscribe(new MySubscriber<>(this, false, false, (HaveErrSubscriberListener<Object>) null)));
    }


    @Override
    public void handleFail() {
        // Shared failure path for empty decodes, links with no host and bad driver ids: it shows a
        // toast and reopens the camera preview.
        ToastUtil.showMessage(this, "抱歉,这个无法识别喔~");
        restartPreview();
    }

    @Override
    public ViewfinderView getViewFinderView() {
        return qrscan_vfv;
    }
}
