/*
 * Callback that receives a parsed result and may throw JSONException.
 */
package com.evterel.component.network;

import org.json.JSONException;

/**
 * 用于添加一个自定义的解析方法，取代在onError里抛出错误的方式退出
 */

public interface NoErrSubscriberListener<T> {
    void onNext(T t) throws JSONException;
}
