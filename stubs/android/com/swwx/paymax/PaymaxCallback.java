// Stand-in for the Paymax SDK: hears a payment's result. The callers override one of the two names;
// onPayFinished hands the result on to onResult.
package com.swwx.paymax;

public abstract class PaymaxCallback {
    public void onPayFinished(PayResult result) {
        onResult(result);
    }

    public void onResult(PayResult result) {
    }
}
