package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * A quiet filter: keeps only answers with code 1 and drops the rest without an error.
 */
public class HttpResultFunc3<T> implements Func1<T, Boolean> {
    @Override
    public Boolean call(T result) {
        return result instanceof EmResult && ((EmResult) result).getCode() == 1;
    }
}
