package com.evterel.component.result;

/**
 * The server's answer with data: {code, message, data, total}.
 */
public class EmResult2<T> extends EmResult {
    private T data;
    private long total;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }
}
