/*
 * Sends a new passenger name to the server's profile update. The answer passes through
 * HttpResultFunc2 on the way back. The returned Observable does the request on the io scheduler
 * and delivers on the Android main thread. Retrofit's Observable sends nothing until a caller
 * subscribes.
 */
package com.evterel.personal.model;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves the passenger's name on the server (the profile update, like UpHeadPhotoModel's avatar).
 */
public class NameModel {

    /**
     * All three values travel as strings in one map, under the keys "name", "version" and "id".
     * The version is turned into text from the int, and the passenger id from the long.
     */
    public Observable<Object> updateName(int version, long passengerId, String name) {
        Map<String, String> maps = new HashMap<>();
        maps.put("name", name);
        maps.put("version", String.valueOf(version));
        maps.put("id", String.valueOf(passengerId));
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .updateInfo(maps)
                .map(new HttpResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
