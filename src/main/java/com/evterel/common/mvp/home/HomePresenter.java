/*
 * Loads the home screen's remote data through CommonService and pushes the results to a HomeView,
 * adding each subscription to the view's RxManager. Requests run on the io scheduler and deliver
 * on the main thread. Pay flags, user info, the token and the home list are also cached in shared
 * preferences. Some calls guard themselves with state: refreshToken stops after one success,
 * getMqttConfig starts once, getSexConfig requests until a status arrives, and the advertising
 * dialog is built once. Advertising and reward dialogs share one queue, and only one of them is
 * shown at a time.
 */
package com.evterel.common.mvp.home;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.view.ViewCompat;

import com.evterel.common.CommonService;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.common.entity.NewToken;
import com.evterel.common.entity.NoticeNumberResult;
import com.evterel.common.entity.PayType;
import com.evterel.common.widget.HomeDialog;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.MqttConfig;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.push.MqttManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CommonDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter {

    private Context context;
    private HomeView view;
    /**
     * Set once the advertising dialog has been created, so later loadAdvInfo calls never queue
     * another one.
     */
    private boolean isFirst;

    /**
     * Queue of pending dialogs. findDialogToShow shows its head, and currentShowId records that
     * dialog's id so that removeCurrentDialog can find it.
     */
    private List<CommonDialog> dialogList;
    private HomeDialog homeDialog;
    private long currentShowId;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The value -1 means no status has arrived yet, and getSexConfig only makes a request while
     * the value stays -1.
     */
    private int currentStatus = -1;
    /**
     * Set before the request is made, so repeated calls to getMqttConfig return early even before
     * the first response.
     */
    private boolean isStartMqtt;
    /**
     * The last config used to connect; a new config equal to it skips reconnecting.
     */
    private MqttConfig mqttConfig = null;
    private boolean isFirstLoadToken;//每次打开app第一次时加载token

    public HomePresenter(Context context, HomeView view, DialogInterface.OnDismissListener onDismissListener) {
        this.context = context;
        this.view = view;
        this.onDismissListener = onDismissListener;
        dialogList = new ArrayList<>();
    }

    /**
     * Writes all four payment flags to preferences in a single apply once the response arrives.
     */
    public void getPayType() {
        Observable<PayType> ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPayType()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        view.getRxManager()
                .add(ob.subscribe(new MySubscriber<>(context, false, false, payType -> {
                    XApp.getEditor().putBoolean("SP_PAY_ZFB", payType.aliPay)
                            .putBoolean("SP_PAY_WX", payType.weChat)
                            .putBoolean("SP_PAY_BALANCE", payType.balance)
                            .putBoolean("SP_PAY_NHZY", payType.agriculturalApp)
                            .apply();
                })));
    }

    /**
     * Caches the passenger info as JSON under userInfo before handing it to the view.
     */
    public void getUserInfo() {
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPassengerInfo(EmUtil.getPasId())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false,
                        result -> {
                            XApp.getEditor().putString("userInfo", new Gson().toJson(result)).apply();
                            view.setInfo(result);
                        })));
    }

    //每次打开app第一次时加载token
    public void refreshToken() {
        // Returns without a request once a refresh has succeeded. A failed refresh leaves the flag
        // false, so the next call tries again.
        if (isFirstLoadToken) return;
        // Sends the stored token, which defaults to an empty string, together with the company id;
        // the returned token replaces the stored one.
        Observable<NewToken> tokenOb = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .refreshToken(XApp.getMyPreferences().getString("sp_token", ""), EmUtil.getCompanyId())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(tokenOb.subscribe(new MySubscriber<>(context, false, false, token -> {
            XApp.getEditor().putString("sp_token", token.token).apply();
            isFirstLoadToken = true;
        })));
    }

    public void getFeedbackCount() {
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getFeedbackCount(EmUtil.getPasId())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<Integer>() {
                    @Override
                    public void onNext(Integer result) {
                        view.showFeedBack(result);
                    }
                })));
    }

    public void unreadMsgNum() {
        // Unlike the other requests, this response is not mapped through HttpResultFunc2, so the
        // view receives the data field of the raw NoticeNumberResult.
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .unreadMsgNum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, true, new NoErrSubscriberListener<NoticeNumberResult>() {
                    @Override
                    public void onNext(NoticeNumberResult result) {
                        view.showMsgNum(result.data);
                    }
                })));
    }

    public void getMqttConfig() {
        if (isStartMqtt) return;
        isStartMqtt = true;
        // Polls the config: an error is retried after 30 seconds, and each completion repeats the
        // request after 30 seconds, so one subscription keeps refreshing for as long as the
        // RxManager holds it.
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getConfig()
                .map(new HttpResultFunc2<>())
                .retryWhen(observable -> observable.flatMap(throwable -> Observable.timer(30, TimeUnit.SECONDS)))
                .repeatWhen(observable -> observable.flatMap(aVoid -> Observable.timer(30, TimeUnit.SECONDS)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<MqttConfig>() {
                    @Override
                    public void onNext(MqttConfig config) {
                        // The topic is copied on every response, even when the rest of the config
                        // is unchanged.
                        Config.MQTT_TOPIC = config.topic;

                        // Only a config that differs by equals from the last one updates the
                        // credentials and host and opens a new connection. For example, an
                        // identical config on the next poll causes no reconnect.
                        if (!config.equals(mqttConfig)) {
                            mqttConfig = config;

                            Config.MQTT_USER_NAME = config.userName;
                            Config.MQTT_PSW = config.password;
                            Config.MQTT_HOST = config.broker;
                            Config.PORT_TCP = config.portTcp;

                            MqttManager.getInstance().creatConnect();
                        }
                    }
                })));
    }

    /**
     * Once a status arrives it is kept, so later calls make no request; a failed request leaves
     * -1, so a later call tries again.
     */
    public void getSexConfig() {
        if (currentStatus == -1) {
            view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                    .getSexInfo()
                    .map(new HttpResultFunc2<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<Integer>() {
                        @Override
                        public void onNext(Integer status) {
                            currentStatus = status;
                            view.setState(currentStatus);
                        }
                    })));
        }
    }

    public void loadAdvInfo() {
        Observable<List<AdvInfo>> ob = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getAdvInfo()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        view.getRxManager().add(ob.subscribe(new MySubscriber<>(context, false, false, (List<AdvInfo> list) -> {
            List<AdvInfo> vpList = new ArrayList<>();
            // This local list shadows the dialogList field; createDialog receives it, and only the
            // resulting dialog goes into the field's queue.
            List<AdvInfo> dialogList = new ArrayList<>();

            // With no advertisements, a single placeholder banner marked local_image is shown, and
            // no dialog is created.
            if (list == null || list.size() == 0) {
                AdvInfo emptyAdv = new AdvInfo();
                emptyAdv.advertisementImg = "local_image";
                emptyAdv.urlAddress = "";
                emptyAdv.sort = 1;
                vpList.add(emptyAdv);
            } else {
                for (AdvInfo item : list) {
                    // A displayPosition of 1 sends an item to the banner, 2 sends it to the dialog
                    // and 3 sends it to both; any other value is dropped.
                    if (item.displayPosition == 1 || item.displayPosition == 3) {
                        vpList.add(item);
                    }
                    if (item.displayPosition == 2 || item.displayPosition == 3) {
                        dialogList.add(item);
                    }
                }

                // Both lists are sorted by AdvInfo's natural order, so AdvInfo must be Comparable.
                Collections.sort(vpList);
                Collections.sort(dialogList);
            }

            // The dialog is built only on the first load that has dialog items, so a later refresh
            // with new dialog advertisements shows none.
            if (dialogList.size() > 0 && !isFirst) {
                isFirst = true;
                createDialog(dialogList);
            }

            view.setBannerList(vpList);

        })));
    }

    /**
     * Wraps the advertisement items in one HomeDialog with a generated id that cannot be dismissed
     * by touching outside it, queues it, and shows it if no other queued dialog is showing.
     */
    private void createDialog(List<AdvInfo> dialogList) {
        homeDialog = new HomeDialog(context);
        homeDialog.setInfoList(dialogList);
        homeDialog.setId(ViewCompat.generateViewId());
        homeDialog.setCanceledOnTouchOutside(false);
        homeDialog.setOnDismissListener(onDismissListener);
        this.dialogList.add(homeDialog);
        findDialogToShow();
    }

    public HomeDialog getHomeDialog() {
        return homeDialog;
    }

    /**
     * Passes new reward records to showDialog, which queues one dialog per activity type.
     */
    public void loadCouponList() {
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getNewCoupons()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, false, false, new NoErrSubscriberListener<List<RecordResource>>() {
                    @Override
                    public void onNext(List<RecordResource> recordResources) {
                        showDialog(recordResources);
                    }

                })));
    }

    /**
     * On success, caches the list and shows it. On error, caches and shows an empty list, so the
     * view switches to its empty layout. Both paths call stopRefresh: before setHomeInfo on
     * success and after it on error.
     */
    public void loadHomeInfo() {
        Observable<List<HomeInfo>> ob = ApiManager.getInstance()
                .createApi(Config.HOST, CommonService.class)
                .getHomeInfo(EmUtil.getNewCompanyId(), EmUtil.getAppKey())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(ob.subscribe(new MySubscriber<>(context, false, false, new HaveErrSubscriberListener<List<HomeInfo>>() {
            @Override
            public void onNext(List<HomeInfo> info) {
                XApp.getEditor().putString("homeList", new Gson().toJson(info)).apply();
                view.stopRefresh();
                view.setHomeInfo(info);
            }

            @Override
            public void onError(int code) {
                XApp.getEditor().putString("homeList", new Gson().toJson(new ArrayList<>())).apply();
                view.setHomeInfo(new ArrayList<>());
                view.stopRefresh();
            }
        })));
    }

    public int getDialogListSize() {
        return dialogList.size();
    }

    /**
     * Removes every queued dialog whose id equals currentShowId, then shows the new head if
     * nothing else is showing. With an empty queue it does nothing.
     */
    public void removeCurrentDialog() {
        if (dialogList.size() > 0) {
            Iterator<CommonDialog> iterator = dialogList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == currentShowId) {
                    iterator.remove();
                }
            }
            findDialogToShow();
        }
    }

    private void findDialogToShow() {
        //先找一找有没有正在显示的,
        for (CommonDialog commonDialog : dialogList) {
            if (commonDialog.isShowing()) return;
        }
        //没有正在显示的，找第一个显示
        if (dialogList.size() > 0) {
            // currentShowId is set before show, so a later removeCurrentDialog matches the dialog
            // now on screen; dialogs appear in the order they were queued.
            currentShowId = dialogList.get(0).getId();
            dialogList.get(0).show();
        }
    }

    /**
     * Wraps a single non-null record in a list, and ignores null.
     */
    public void showDialog(RecordResource recordResource) {
        if (recordResource != null) {
            List<RecordResource> list = new ArrayList<>();
            list.add(recordResource);
            showDialog(list);
        }
    }

    /**
     * Groups the records that share the first record's activityType into one RewardDialog, removes
     * that group from the passed list and recurses on the rest, so each distinct type gets its own
     * queued dialog. For types 1, 2, 1, the first pass queues both type-1 records, the second the
     * type-2 record, and the third stops on the empty list. The passed list is modified by
     * removeAll, so it must be mutable.
     */
    public void showDialog(List<RecordResource> recordResources) {
        if (recordResources.size() > 0 && recordResources.get(0) != null) {

            int activityType = recordResources.get(0).activityType;

            List<RecordResource> showList = new ArrayList<>();
            for (RecordResource resource : recordResources) {
                if (resource.activityType == activityType) {
                    showList.add(resource);
                }
            }

            if (showList.size() > 0) {
                RewardDialog dialog = new RewardDialog(context);
                dialog.setId(ViewCompat.generateViewId());
                dialog.setData(showList);
                dialog.setOnDismissListener(onDismissListener);
                dialogList.add(dialog);
                findDialogToShow();
            }

            recordResources.removeAll(showList);
            showDialog(recordResources);
        }
    }
}
