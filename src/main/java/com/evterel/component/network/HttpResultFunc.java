package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * Filter for plain answers: passes a success (code 1), raises an ApiException with the code
 * otherwise, so the subscriber's onError gets it.
 */
public class HttpResultFunc<T extends EmResult> implements Func1<T, Boolean> {
    @Override
    public Boolean call(T result) {
        if (result.getCode() != 1) {
            throw new ApiException(result.getCode(), result.getMessage());
        }
        return true;
    }
}
