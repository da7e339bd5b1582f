/*
 * Sends an avatar update for the current passenger and returns the server reply as an Observable,
 * run on the io scheduler and observed on the main thread.
 */
package com.evterel.personal.model;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpHeadPhotoModel {

    public Observable<Object> upHeadPhoto(String avatar,long id,int version){
        // Every form value is a String, so version 3 is sent as "3". The id entry is taken from
        // EmUtil.getPasId().
        Map<String,String> maps = new HashMap<>();
        maps.put("avatar", avatar);
        maps.put("version", String.valueOf(version));
        maps.put("id", String.valueOf(EmUtil.getPasId()));
        // HttpResultFunc2 maps the updateInfo reply to the Object emitted to subscribers.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateInfo(maps)
                .map(new HttpResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
