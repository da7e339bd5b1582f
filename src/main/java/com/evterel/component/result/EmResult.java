package com.evterel.component.result;

/**
 * The server's plain answer: {code, message}; code 1 means success.
 */
public class EmResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
