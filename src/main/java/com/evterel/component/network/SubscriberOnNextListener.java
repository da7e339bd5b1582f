package com.evterel.component.network;

/**
 * A success-only listener whose onNext throws nothing.
 */
public interface SubscriberOnNextListener<T> extends NoErrSubscriberListener<T> {
    @Override
    void onNext(T t);
}
