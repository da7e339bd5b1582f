package cn.projcet.hf.securitycenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.projcet.hf.securitycenter.R;
import cn.projcet.hf.securitycenter.entity.SecOrderInfo;

/**
 * The security centre: the passenger's position, the emergency call (110) and, during a trip
 * (orderId != 0), the trip share. The account, key and host arguments are the callers'; the share
 * reaches the server through the app's own API settings.
 */
public class MainDialog extends Dialog {

    public MainDialog(Activity activity, Long passengerId, String appKey, String aesPassword, String token,
                      int orderId, SecOrderInfo orderInfo, String passengerPhone, String address,
                      double lat, double lng, String qqAppId, String wxAppId, String passengerName,
                      String host, String h5Host) {
        super(activity, R.style.PayBottomDialog);
        setContentView(R.layout.dialog_security_main);
        ((TextView) findViewById(R.id.sec_location)).setText("当前位置:" + (address == null ? lat + "," + lng : address));
        TextView trip = findViewById(R.id.sec_trip);
        if (orderInfo != null) {
            trip.setText("司机 " + orderInfo.driverName + "  " + orderInfo.vehicleColor + orderInfo.brand + "  " + orderInfo.vehicleNo);
        } else {
            trip.setVisibility(View.GONE);
        }
        findViewById(R.id.sec_alarm).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))));
        View share = findViewById(R.id.sec_share);
        share.setVisibility(orderId != 0 ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> {
            dismiss();
            new LineShareDialog(activity).show();
        });
    }
}
