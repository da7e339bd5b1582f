package com.evterel.component.network;

/**
 * A server answer whose code is not success; carries the code and the server's message.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
