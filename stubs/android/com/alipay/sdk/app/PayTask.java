// Stand-in for the Alipay SDK's PayTask: a billing service that answers unpaid. pay() returns
// "resultStatus={6001};memo={...};result={}": 6001, the user left the payment (only 9000 means paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
