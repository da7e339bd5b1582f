/*
 * Shows the user's share orders as a paged list and lets them pay for an order in status 15
 * through a bottom payment dialog. The page and size fields drive each request, and
 * showShareOrders merges each page into shareOrders. A tap on a payable order opens showPayDialog,
 * whose buttons call payOrder with a channel name. The server reply is then sent to the bank app,
 * the WeChat SDK or the Alipay SDK. Each success path resets page to 1 and queries again: a WeChat
 * EventBus event, an Alipay result posted to the handler, a marked resume from the bank app, or an
 * OK result from route selection.
 */
package com.dorralix.shareorder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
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
import com.evterel.component.utils.Log;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.dorralix.shareorder.R;
import com.dorralix.shareorder.ShareApiService;
import com.dorralix.shareorder.adapter.MyShareOrderAdapter;
import com.dorralix.shareorder.bean.ShareOrder;
import com.dorralix.shareorder.bean.ShareOrderResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareOrderListActivity extends RxBaseActivity {

  SwipeRecyclerView recyclerView;
  CusErrLayout cus_err_layout;
  CusToolbar toolbar;
  /**
   * Holds every order loaded so far across pages; it is cleared only when page 1 is shown, and the
   * whole list is handed to the adapter each time.
   */
  private ArrayList<ShareOrder> shareOrders = new ArrayList<>();
  private MyShareOrderAdapter adapter;
  /**
   * One-based page index shared by refresh, load more, the error rollback and the page * size
   * check in showShareOrders.
   */
  private int page = 1;
  private int size = 20;

  @Override
  public void initToolBar() {
    toolbar = findViewById(R.id.cus_toolbar);
    toolbar.setLeftBack((v) -> finish());
    toolbar.setTitle(R.string.share_order);
    // Opens route selection with request code 2448; onActivityResult does not look at the code, so
    // any RESULT_OK return reloads page 1.
    toolbar.setRightText("线路选择",v->{
      Intent intent = new Intent(this,RoutSelectActivity.class);
      startActivityForResult(intent,2448);
    });
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_share_order;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    recyclerView = findViewById(R.id.recyclerView);
    cus_err_layout = findViewById(R.id.cus_err_layout);
    EventBus.getDefault().register(this);
    initAdapter();
    qureyShareOrder();
  }

  /**
   * Loads the current page. On success the result goes to showShareOrders; on error the
   * refresh/load indicator stops and a failed later page is asked for again by the next load more.
   */
  public void qureyShareOrder() {
    Observable<ShareOrderResult> observable = ApiManager.getInstance()
        .createApi(Config.HOST, ShareApiService.class)
        .qureyShareOrder(page, size)
        .filter(new HttpResultFunc<>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    mRxManager.add(observable.subscribe(new MySubscriber(this, true, true,
        new HaveErrSubscriberListener<ShareOrderResult>() {
          @Override public void onNext(ShareOrderResult result) {
            showShareOrders(result.data, result.total);
          }

          @Override public void onError(int code) {
            recyclerView.complete();
            if (page > 1) {
              page -= 1;
            }
          }
        })
    ));
  }

  public void initAdapter() {
    adapter = new MyShareOrderAdapter(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
      // A pull to refresh starts over from page 1, so showShareOrders drops the old rows before
      // adding the new ones.
      @Override public void onRefresh() {
        page = 1;
        qureyShareOrder();
      }

      // Advances page before querying; if the request fails, the error branch in qureyShareOrder
      // takes it back.
      @Override public void onLoadMore() {
        page += 1;
        qureyShareOrder();
      }
    });
    adapter.setItemClickListener((view, shareOrder) -> {
    // Only orders whose status equals 15 open the payment dialog; taps on any other status do
    // nothing.
    if (shareOrder.status == 15) {
      showPayDialog(shareOrder.id,shareOrder.price);
     }
    });
  }

  public void showShareOrders(List<ShareOrder> orders, int total) {
    recyclerView.complete();
    // Page 1 replaces the list, while later pages append, so rows from a refresh never mix with
    // stale ones.
    if (page == 1) {
      shareOrders.clear();
    }

    // A null data field adds nothing, so a null first page ends up as an empty list and the empty
    // hint.
    if (orders != null) {
      shareOrders.addAll(orders);
    }
    if (shareOrders.size() == 0) {
      cus_err_layout.setText(R.string.empty_hint);
      cus_err_layout.setVisibility(View.VISIBLE);
    } else {
      cus_err_layout.setVisibility(View.GONE);
    }
    // Load more stays on while total exceeds page * size. For example, total 25 on page 1 gives 25 >
    // 20, so another page can be requested.
    if (total > page * size) {
      recyclerView.setLoadMoreEnable(true);
    } else {
      recyclerView.setLoadMoreEnable(false);
      recyclerView.onNoMore(getResources().getString(R.string.lib_no_more_data));
    }
    adapter.setBaseOrders(shareOrders);
  }

  protected Dialog payDialog;

  public void showPayDialog(long routeOrdId, double money) {
    // Returns early while a dialog is already showing, so a second tap cannot stack two payment
    // sheets.
    if (payDialog != null && payDialog.isShowing()) {
      return;
    }
    payDialog = new Dialog(this, R.style.PayBottomDialog);
    LinearLayout localView = (LinearLayout) LayoutInflater.from(this)
        .inflate(R.layout.pay_bottom_dialog, null);
    View agriculturalPayView = localView.findViewById(com.evterel.common.R.id.agricultural_pay_tv);
    View wechatPayView = localView.findViewById(R.id.wechat_pay_tv);
    View zfbPayView = localView.findViewById(R.id.alipay_pay_tv);
    View yuePayView = localView.findViewById(com.evterel.common.R.id.yue_pay_tv);
    // Each channel flag defaults to true, so a channel stays visible unless its preference has
    // been saved as false.
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true)) {
      agriculturalPayView.setVisibility(View.GONE);
    }
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
      wechatPayView.setVisibility(View.GONE);
    }
    if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
      zfbPayView.setVisibility(View.GONE);
    }
    // The balance option is hidden in every case, whatever the preferences hold.
    yuePayView.setVisibility(View.GONE);//余额支付
    agriculturalPayView.setOnClickListener(v -> {
      payOrder(routeOrdId, "CHANNEL_APP_AGRICULTURAL");
    });
    wechatPayView.setOnClickListener(v -> {
      payOrder(routeOrdId, "CHANNEL_APP_WECHAT");
      payDialog.dismiss();
    });
    zfbPayView.setOnClickListener(v -> {
      payOrder(routeOrdId, "CHANNEL_APP_ALI");
      payDialog.dismiss();
    });
    localView.findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
      payDialog.cancel();
    });
    TextView moneyTv = localView.findViewById(R.id.money);
    // Formats with two fixed decimals, e.g. 12.5 becomes "¥12.50" and 3 becomes "¥3.00".
    moneyTv.setText("¥" + new DecimalFormat("0.00").format(money));
    payDialog.setContentView(localView);
    Window window = payDialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    params.y = 0;
    params.width = getResources().getDisplayMetrics().widthPixels;
    // Measuring with 0, 0 means an unspecified size, so the measured height is the content's
    // natural height, which then becomes the window height.
    localView.measure(0, 0);
    params.height = localView.getMeasuredHeight();
    params.alpha = 9f;
    window.setAttributes(params);
    payDialog.setCanceledOnTouchOutside(true);
    payDialog.setOnCancelListener(d -> {
    });
    payDialog.show();
  }

  /**
   * Asks the server to start payment of the order on the given channel; the reply's fields depend
   * on that channel and are read in onNext.
   */
  private void payOrder(long orderId, String payType) {
    Observable<Object> observable = ApiManager.getInstance()
        .createApi(Config.HOST, ShareApiService.class)
        .payOrder(0, payType, orderId, "SHARE_PAY")
        .map(new HttpResultFunc2<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    mRxManager.add(observable.subscribe(new MySubscriber(this, true,
        false, new HaveErrSubscriberListener<Object>() {
      @Override public void onNext(Object o) {
        try {
          // A null reply is replaced by an empty object, which Gson turns into {}, so optString
          // yields an empty string instead of throwing.
          if (o == null) {
            o = new Object();
          }
          Log.e("devlog", "Object received");
          // Converts the reply to JSON text and parses it again so its fields can be read by name
          // with org.json.
          JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
          // The channel string passed in picks the launcher, so it must match the values set by
          // the dialog buttons exactly.
          if (payType.equals("CHANNEL_APP_AGRICULTURAL")) {//中国农业银行
            launchAgricultural(jsonObject.optString("token"));
          } else if (payType.equals("CHANNEL_APP_WECHAT")) {
            launchWeixin(jsonObject);
          } else if (payType.equals("CHANNEL_APP_ALI")) {
            launchZfb(jsonObject.optString("ali_app_url"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void onError(int code) {

      }
    })));
  }

  private void launchAgricultural(String token) {
    // If BankABCCaller reports the bank app as available, the token is passed to it together with
    // this activity's class name, which lets the app return here. Otherwise the user is sent to
    // the fixed page in WebActivity.
    if (BankABCCaller.isBankABCAvaiable(ShareOrderListActivity.this)) {
      BankABCCaller.startBankABC(ShareOrderListActivity.this, "com.scbfbm.hengine.client",
          "com.dorralix.shareorder.activity.ShareOrderListActivity", "pay", token);
    } else {
      toWebActivity("农行掌银",
          "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0"
      );
    }
  }

  /**
   * Passes the title and URL as the titleRes and url extras that WebActivity is started with.
   */
  public void toWebActivity(String title, String url) {
    Intent intent = new Intent(ShareOrderListActivity.this, WebActivity.class);
    intent.putExtra("titleRes", title);
    intent.putExtra("url", url);
    startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads only when the launching intent carries from_bankabc_param, which is then taken off,
    // so an ordinary resume does not query again.
    if (getIntent().getStringExtra("from_bankabc_param") != null) {
      getIntent().removeExtra("from_bankabc_param");
      qureyShareOrder();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void wxPayResult(WxPayEvent wxPayEvent) {
    // Arrives on the main thread through the EventBus registration made in initViews; only a
    // success reloads from page 1.
    if (wxPayEvent.isSuc()) {
      page = 1;
      qureyShareOrder();
    } else {
      Log.e("wxPayResult", "微信支付失败");
    }
  }

  private void launchWeixin(JSONObject payData) {
    try {
      PayReq req = new PayReq();
      // getString throws JSONException if any key is missing, which falls through to the failure
      // toast without calling the SDK.
      req.appId = payData.getString("wx_app_id");
      req.partnerId = payData.getString("wx_mch_id");
      req.prepayId = payData.getString("wx_pre_id");
      req.nonceStr = payData.getString("wx_app_nonce");
      req.timeStamp = payData.getString("wx_app_ts");
      req.packageValue = payData.getString("wx_app_pkg");
      req.sign = payData.getString("wx_app_sign");
      req.extData = "app data"; // optional
      Log.e("wxPay", "正常调起支付");
      // The API is created with the app ID from the reply, and the result comes back later as a
      // WxPayEvent rather than from this call.
      IWXAPI wxapi = WXAPIFactory.createWXAPI(this, req.appId);
      wxapi.sendReq(req);
    } catch (JSONException e) {
      Toast.makeText(ShareOrderListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
  }

  /**
   * Built as a field while the activity is created, so it runs its messages on the main thread,
   * where the toasts and the reload must happen.
   */
  Handler handler = new Handler((msg) -> {
    switch (msg.what) {
      case 0:
        PayResult zfbResult = new PayResult((String) msg.obj);
        // Only the exact status string "9000" counts as success; any other value, including an
        // empty one, shows the failure toast.
        if (zfbResult.resultStatus.equals("9000")) {//支付成功
          Toast.makeText(ShareOrderListActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
          page = 1;
          qureyShareOrder();
        } else {//支付失败
          Toast.makeText(ShareOrderListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        break;
    }
    return true;
  });

  /**
   * 支付宝支付业务
   */
  private void launchZfb(String result) {
    final String orderInfo = result;   // 订单信息
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(ShareOrderListActivity.this);
        // pay blocks until the Alipay flow ends, so the result string is posted to the handler
        // with what 0, not handled here.
        String resultInfo = alipay.pay(orderInfo, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = resultInfo;
        handler.sendMessage(msg);
      }
    };
    // 必须异步调用
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any RESULT_OK, from route selection or any other request, resets to page 1 and queries
    // again.
    if (resultCode == RESULT_OK) {
      page = 1;
      qureyShareOrder();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy so no WxPayEvent reaches an activity that is being torn
    // down.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
