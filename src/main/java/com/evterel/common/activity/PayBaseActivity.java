/*
 * Shows a bottom-sheet payment chooser and starts payment through the channel the user picks. Each
 * choice goes to payOrder, which asks the server for payment data and then hands off to the Alipay
 * SDK, the WeChat SDK, the Paymax SDK, BankABCCaller or a web page, or treats balance payment as
 * already done. Results come back through the Alipay handler, paymaxCallback, the WxPayEvent
 * subscriber, the order check in onResume, or the server call itself. Every path ends in paySuc or
 * payFailed for the order held in payOrderId.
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
import com.evterel.component.result.PayResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.swwx.paymax.PaymaxCallback;
import com.swwx.paymax.PaymaxSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayBaseActivity extends RxBaseActivity{

  /**
   * Kept as a field so showPayDialog can tell whether a sheet is already on screen and skip
   * building a second one.
   */
  protected Dialog payDialog;

  /**
   * Order id from the most recent showPayDialog call; every asynchronous result path reports
   * against it rather than carrying its own id.
   */
  private long payOrderId;

  /**
   * Receives the Alipay result that launchZfb posts from its worker thread, so the toast and
   * callbacks run on the thread that created the activity.
   */
  Handler handler = new Handler(msg -> {
    if (msg.what == 0) {
      PayResult alipayResult = new PayResult((String) msg.obj);
      String resultStatus = alipayResult.resultStatus;
      // Only status "9000" counts as success; every other status, including a user cancel, goes to
      // payFailed.
      if (resultStatus.equals("9000")) {
        Toast.makeText(PayBaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        paySuc(payOrderId);
      } else {
        payFailed(payOrderId);
        Toast.makeText(PayBaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
      }
    }
    return true;
  });

  @Override
  public void initViews(Bundle savedInstanceState) {
    // Needed so wxPayResult receives WxPayEvent; onDestroy undoes it.
    EventBus.getDefault().register(this);
  }

  /**
   * Used only by the lakala branch of payOrder; it shows a message for the code, and only code
   * 2000 leads to paySuc.
   */
  PaymaxCallback paymaxCallback = new PaymaxCallback() {
    @Override
    public void onPayFinished(com.swwx.paymax.PayResult payResult) {
      int code = payResult.getCode();
      String strMsg;
      switch (code) {
        case 2000:
          strMsg = "Complete, Success!.";
          break;
        case 4001:
          strMsg = "Json error.";
          break;
        case 4002:
          strMsg = "pay failed";
          break;
        case 4003:
          strMsg = "channel error.";
          break;
        case 4004:
          strMsg = "cancel pay.";
          break;
        case 4201:
          strMsg = "alipay dealing.";
          break;
        case 4202:
          strMsg = " network connection failed.";
          break;
        case 4101:
          strMsg = "wx not install.";
          break;
        case 4102:
          strMsg = "ex not support pay.";
          break;
        case 4103:
          strMsg = "wechat failed.";
          break;
        case 4301:
          strMsg = "lklpay user no is null.";
          break;
        default:
          strMsg = "Unknow";
          break;
      }

      Toast.makeText(PayBaseActivity.this, strMsg, Toast.LENGTH_SHORT).show();
      if (code == 2000) {
        paySuc(payOrderId);
      } else {
        payFailed(payOrderId);
      }
    }
  };

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  public void showPayDialog(final long orderId, double money) {
    // Stored before the early return, so the id is updated even when an already open sheet is
    // kept.
    payOrderId = orderId;

    if (payDialog != null && payDialog.isShowing()) return;

    payDialog = new Dialog(this, R.style.PayBottomDialog);     // 底部弹出动画框
    LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pay_bottom_dialog, null);
    View agriculturalPayTv = layout.findViewById(R.id.agricultural_pay_tv);
    View wechatPayTv = layout.findViewById(R.id.wechat_pay_tv);
    View alipayPayTv = layout.findViewById(R.id.alipay_pay_tv);
    View yuePayTv = layout.findViewById(R.id.yue_pay_tv);

    // A channel stays visible unless its preference is explicitly false; a missing key defaults to
    // true.
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true)) {
      agriculturalPayTv.setVisibility(View.GONE);
    }
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
      wechatPayTv.setVisibility(View.GONE);
    }
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
      alipayPayTv.setVisibility(View.GONE);
    }
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true)) {
      yuePayTv.setVisibility(View.GONE);
    }

    // The sheet stays open after a tap; only cancel or an outside touch closes it here.
    agriculturalPayTv.setOnClickListener(view -> payOrder(orderId, "CHANNEL_APP_AGRICULTURAL"));

    wechatPayTv.setOnClickListener(view -> payOrder(orderId, "CHANNEL_APP_WECHAT"));

    alipayPayTv.setOnClickListener(view -> payOrder(orderId, "CHANNEL_APP_ALI"));

    yuePayTv.setOnClickListener(view -> payOrder(orderId, "PAY_PASSENGER_BALANCE"));

    // cancel rather than dismiss, so the OnCancelListener fires and the order is reported as
    // failed.
    layout.findViewById(R.id.btn_cancel).setOnClickListener(view -> payDialog.cancel());

    TextView moneyTv = layout.findViewById(R.id.money);
    // Always two decimals, e.g. 12.5 shows as "¥12.50" and 0 as "¥0.00".
    moneyTv.setText("¥" + new DecimalFormat("0.00").format(money));

    payDialog.setContentView(layout);
    Window dialogWindow = payDialog.getWindow();
    dialogWindow.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
    lp.x = 0; // 新位置X坐标
    lp.y = 0; // 新位置Y坐标
    // The sheet spans the full screen width, and measure(0, 0) gives the layout's natural height
    // for the window.
    lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
    layout.measure(0, 0);
    lp.height = layout.getMeasuredHeight();
    lp.alpha = 9f; // 透明度
    dialogWindow.setAttributes(lp);
    // Touching outside also cancels, so it likewise ends in payFailed.
    payDialog.setCanceledOnTouchOutside(true);
    payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        payFailed(orderId);
      }
    });
    payDialog.show();
  }

  /**
   * 支付订单
   */
  private void payOrder(long orderId, String payType) {
    // The server's reply decides how payment continues; the fixed 0 and "" arguments are sent for
    // every channel.
    Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
        .payOrder(0, payType, orderId, "")
        .map(new HttpResultFunc2<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    mRxManager.add(observable
        .subscribe(new MySubscriber(PayBaseActivity.this, true, false, new HaveErrSubscriberListener() {
          @Override
          public void onNext(Object o) {
            try {
              // A null body becomes "{}", so optString returns "" and the branches below still
              // work; for balance payment this reaches paySuc.
              if (o == null) {
                o = new Object();
              }
              JSONObject object = new JSONObject(new Gson().toJson(o));
              // A "lakala" payType in the reply overrides the requested channel: only h5JumpUrl
              // opens a web page, only payInfo hands the whole reply to Paymax, and any other mix
              // does nothing.
              if (TextUtils.equals(object.optString("payType"), "lakala")) {
                if (TextUtils.isEmpty(object.optString("payInfo")) && !TextUtils.isEmpty(object.optString("h5JumpUrl"))) {
                  toWebActivity("微信支付", object.optString("h5JumpUrl"));
                } else if (!TextUtils.isEmpty(object.optString("payInfo")) && TextUtils.isEmpty(object.optString("h5JumpUrl"))) {
                  PaymaxSDK.payWithAliToken(new Gson().toJson(o), PayBaseActivity.this, paymaxCallback);
                }
              } else if (payType.equals("CHANNEL_APP_AGRICULTURAL")) {
                launchAgricultural(object.optString("token"));
              } else if (payType.equals("CHANNEL_APP_WECHAT")) {
                launchWeixin(object);
              } else if (payType.equals("CHANNEL_APP_ALI")) {
                launchZfb(object.optString("ali_app_url"));
              } else {
                Log.e("PayBaseActivity", "onS");
                paySuc(orderId);
              }
            } catch (JSONException e) {
              // A reply that cannot be rebuilt as JSON ends the attempt as failed.
              Log.e("PayBaseActivity", "onF");
              payFailed(orderId);
              e.printStackTrace();
            }
          }

          @Override
          public void onError(int code) {
            // Any request error reports the order as failed; MySubscriber is left to show any
            // message.
            payFailed(orderId);
          }
        })));
  }

  /**
   * 跳转到 WebActivity
   *
   * @param title title
   * @param url   url
   */
  public void toWebActivity(String title, String url) {
    Intent intent = new Intent(PayBaseActivity.this, WebActivity.class);
    // WebActivity reads these extras by the keys "titleRes" and "url".
    intent.putExtra("titleRes", title);
    intent.putExtra("url", url);
    startActivity(intent);
  }

  /**
   * 微信支付结果回调
   *
   * @param event event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void wxPayResult(WxPayEvent event) {
    // The WeChat result arrives as an event without an order id, so payOrderId is used.
    if (event.isSuc()) {
      paySuc(payOrderId);
    } else {
      payFailed(payOrderId);
      Log.e("wxPayResult", "微信支付失败");
    }
  }

  /**
   * Empty here; every result path calls these two hooks so a subclass can react.
   */
  protected void payFailed(long id) {
  }

  protected void paySuc(long id) {

  }

  /**
   * 农行掌银
   *
   * @param token token
   */
  private void launchAgricultural(String token) {
    // Hands the token to the bank app along with this activity's class name; without the app, the
    // page opens in WebActivity.
    if (BankABCCaller.isBankABCAvaiable(this)) {
      BankABCCaller.startBankABC(this,
                                 "com.scbfbm.hengine.client",
                                 "com.evterel.common.activity.PayBaseActivity",
                                 "pay",
                                 token);
    } else {
      toWebActivity("农行掌银", "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume looks for from_bankabc_param and, if present, asks the server for the order state.
    if (getIntent().getStringExtra("from_bankabc_param") != null) {
      // 调用一次 SERVER API 判断是否已经付款
      getIntent().removeExtra("from_bankabc_param");
      // Queried by the passenger id, but the result is still reported against payOrderId.
      checkingOrder(EmUtil.getPasId());
    }
  }

  /**
   * 查询订单支付状态
   *
   * @param enterId enterId
   */
  private void checkingOrder(Long enterId) {
    // filter with HttpResultFunc drops replies it rejects, so the subscriber then gets no result
    // and calls neither hook.
    Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
        .checkingOrder(enterId)
        .filter(new HttpResultFunc<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    mRxManager.add(observable
                       .subscribe(new MySubscriber<CheckingResutl>(this, true, true, result -> {
                         // Only STATUS_ORDER_PAY_SUCCESS counts as paid; every other state is
                         // reported as failed.
                         if (result.state.equals("STATUS_ORDER_PAY_SUCCESS")) {
                           paySuc(payOrderId);
                         } else {
                           payFailed(payOrderId);
                         }
                       }))
    );
  }

  /**
   * 微信支付
   *
   * @param object object
   */
  private void launchWeixin(JSONObject object) {
    PayReq request = new PayReq();
    // getString throws when any field is missing, so no request is sent and the order is reported
    // as failed; on success the outcome arrives later as a WxPayEvent.
    try {
      request.appId = object.getString("wx_app_id");
      request.partnerId = object.getString("wx_mch_id");
      request.prepayId = object.getString("wx_pre_id");
      request.nonceStr = object.getString("wx_app_nonce");
      request.timeStamp = object.getString("wx_app_ts");
      request.packageValue = object.getString("wx_app_pkg");
      request.sign = object.getString("wx_app_sign");
      request.extData = "app data";

      Log.e("wxPay", "正常调起支付");
      // The API is created with the app id from the server reply, not one fixed in the app.
      IWXAPI api = WXAPIFactory.createWXAPI(this, request.appId);
      api.sendReq(request);
    } catch (JSONException e) {
      payFailed(payOrderId);
      e.printStackTrace();
    }
  }

  /**
   * 支付宝支付
   *
   * @param alipayData alipayData
   */
  private void launchZfb(final String alipayData) {
    // PayTask.pay blocks until the user finishes, so it runs off the main thread, and its result
    // is posted with what = 0, the only value the handler acts on.
    Thread payThread = new Thread() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(PayBaseActivity.this);
        String result = alipay.pay(alipayData, true);

        Message message = new Message();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
      }
    };
    payThread.start();
  }
}
