// Stand-in for the Paymax SDK: a billing service that answers unpaid: every payment fails (code 4002),
// reported to the callback on the main thread.
package com.swwx.paymax;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PaymaxSDK {
    private PaymaxSDK() {
    }

    public static void payWithAliToken(String token, Activity activity, PaymaxCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayFinished(new PayResult(4002)));
    }
}
