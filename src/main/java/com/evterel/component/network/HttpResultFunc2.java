package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

/**
 * Unwraps a data answer: a success (code 1) gives its data, any other code raises an
 * ApiException with the code.
 */
public class HttpResultFunc2<T> implements Func1<EmResult2<T>, T> {
    @Override
    public T call(EmResult2<T> result) {
        if (result.getCode() != 1) {
            throw new ApiException(result.getCode(), result.getMessage());
        }
        return result.getData();
    }
}
