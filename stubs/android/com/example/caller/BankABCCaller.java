// Stand-in for the ABC bank app's caller: the bank app (package com.android.bankabc) is available only
// when installed, which it is not here, so the callers take their "not installed" path.
package com.example.caller;

import android.content.Context;
import android.content.Intent;

public final class BankABCCaller {
    private static final String BANK_PACKAGE = "com.android.bankabc";

    private BankABCCaller() {
    }

    public static boolean isBankABCAvaiable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(BANK_PACKAGE) != null;
    }

    /** Opens the bank app with the call, to return to callbackClass; does nothing when it is not installed. */
    public static void startBankABC(Context context, String scheme, String callbackClass, String method, String token) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BANK_PACKAGE);
        if (intent == null) return;
        context.startActivity(intent.putExtra("scheme", scheme).putExtra("callbackClass", callbackClass)
                .putExtra("method", method).putExtra("token", token));
    }
}
