// Stand-in for the Paymax SDK: a payment's result code (2000 = paid; 4002 = payment failed).
package com.swwx.paymax;

public class PayResult {
    private final int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
