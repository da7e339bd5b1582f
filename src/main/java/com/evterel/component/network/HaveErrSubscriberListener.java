package com.evterel.component.network;

/**
 * A listener that also hears failures: onError gets the server's code, or an ErrCode for a
 * failure without one.
 */
public interface HaveErrSubscriberListener<T> extends NoErrSubscriberListener<T> {
    @Override
    void onNext(T t);

    void onError(int code);
}
