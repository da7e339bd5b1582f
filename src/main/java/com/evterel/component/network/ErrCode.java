package com.evterel.component.network;

/**
 * Error codes: the server's codes that the app acts on, and the app's own codes for failures
 * that carry no server code.
 */
public enum ErrCode {
    NETWORK_ERR(-1, "网络连接失败，请检查网络"),
    UNKNOWN_ERR(-2, "请求失败"),
    UNOPENED_BUSINESS_ERR(2001, "当前区域未开通业务"),
    BOOKORDER_TIMEOUT(3001, "预约超时");

    private final int code;
    private final String msg;

    ErrCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
