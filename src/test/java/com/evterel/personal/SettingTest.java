/*
 * Walks the settings screen of a new passenger against the stub server. It waits for the service
 * phone to load and checks the version line. It follows the about page and the dial intent built
 * from the shown phone, then reads the real-name status from the intent the confirm row starts.
 * Finally it logs out through the confirmation dialog. Each click's intent is taken with
 * getNextStartedActivity, so the checks must follow their clicks in this order. Logout is
 * confirmed by the login screen it starts and by the cleared login flag, passenger id and token.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.activity.SettingActivity;
import com.evterel.personal.activity.TrueNameConfirmActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen against the server: phone, version, pages, call, real-name status, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    @Test
    public void settingsShowTheServicePhoneOpenPagesAndLogOut() {
        Live.login("13700000101");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // No company chosen yet: the phone comes from the platform contact.
        TextView phoneTv = a.findViewById(R.id.service_call_tv);
        // The phone arrives from the server, so the text is empty until then. Its value is kept to
        // compare with the dial intent.
        Live.waitFor("service phone", () -> phoneTv.getText().length() > 0);
        assertTrue(Live.screen(a).contains("当前版本: " + Config.VERSION_NAME));
        String phone = phoneTv.getText().toString();

        a.findViewById(R.id.about_us_ly).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("key=passengerAboutUs"));
        a.findViewById(R.id.service_call_ly).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent uses the very text shown: a shown 4001234567 would give tel:4001234567.
        assertEquals("tel:" + phone, call.getDataString());

        // A new passenger's real name is not confirmed.
        Live.waitFor("real-name status", () -> {
            a.findViewById(R.id.confirm_ly).performClick();
            Intent confirm = shadowOf(a).getNextStartedActivity();
            assertEquals(TrueNameConfirmActivity.class.getName(), confirm.getComponent().getClassName());
            return "noConfirm".equals(confirm.getStringExtra("confirmYorN"));
        });

        a.findViewById(R.id.login_out).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Live.screen(a).contains("确定退出登录吗？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously. peek waits without consuming, so the next line can still
        // take the intent.
        Live.waitFor("login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("com.evterel.common.activity.LoginActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored login state is reset: the login flag is off, the id is back to 0
        // and no token key is left in the preferences.
        assertFalse(EmUtil.getIsLogin());
        assertEquals(0L, (long) EmUtil.getPasId());
        assertFalse(XApp.getMyPreferences().contains("sp_token"));
    }
}
