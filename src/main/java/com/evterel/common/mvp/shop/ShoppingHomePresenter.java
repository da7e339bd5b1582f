/*
 * Requests mall session tokens for the current passenger and turns them into a mall home URL for
 * the view. getConsumerUrl sends the request on an IO thread, switches to the main thread, and
 * passes the built URL to View.showMall. The subscription is added to the RxManager the view
 * returns.
 */
package com.evterel.common.mvp.shop;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.mallUrl;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logs the passenger in to the mall and hands the mall page (on the H5 host, with the mall
 * session's tokens) to the view.
 */
public class ShoppingHomePresenter {

    /** The mall screen. */
    public interface View {
        /**
         * Supplies the RxManager that getConsumerUrl registers its subscription with.
         */
        RxManager getRxManager();

        /**
         * Receives the complete mall URL on the main thread, after the response has been mapped.
         */
        void showMall(String url);
    }

    private final Context context;
    private final View view;

    public ShoppingHomePresenter(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The three response fields go into the query string in the order sess_id, ds_token,
     * auth_token, each appended as received.
     */
    public void getConsumerUrl() {
        view.getRxManager().add(ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getConsumerUrl("1", EmUtil.getPasId(), EmUtil.getAppKey(), 1)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(context, true, true, (mallUrl mall) ->
                        view.showMall(Config.H5_HOST + "mall/home?sess_id=" + mall.sess_id
                                + "&ds_token=" + mall.ds_token + "&auth_token=" + mall.auth_token))));
    }
}
