// Stand-in for the WeChat OpenSDK: a billing service that answers unpaid. sendReq answers every request
// with errCode -2 (the user cancelled): it starts the app's own <package>.wxapi.WXPayEntryActivity with
// the answer in its extras, and handleIntent there hands the answer to the handler's onResp.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Nothing here reaches WeChat. The real SDK hands the request to the WeChat app, but this stub
 * answers every request itself, as a user cancel, through the app's own WXPayEntryActivity.
 */
public final class WXAPIFactory {
    private static final String KIND = "wxapi_resp_kind", ERR_CODE = "wxapi_resp_errcode",
            TRANSACTION = "wxapi_resp_transaction", PREPAY_ID = "wxapi_resp_prepayid", EXT_DATA = "wxapi_resp_extdata";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(KIND, req instanceof PayReq ? "pay" : "miniProgram")
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(TRANSACTION, req.transaction);
                if (req instanceof PayReq) {
                    intent.putExtra(PREPAY_ID, ((PayReq) req).prepayId).putExtra(EXT_DATA, ((PayReq) req).extData);
                }
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String kind = intent == null ? null : intent.getStringExtra(KIND);
                if (kind == null) return false;
                BaseResp resp;
                if (kind.equals("pay")) {
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(PREPAY_ID);
                    pay.extData = intent.getStringExtra(EXT_DATA);
                    resp = pay;
                } else {
                    resp = new WXLaunchMiniProgram.Resp();
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
