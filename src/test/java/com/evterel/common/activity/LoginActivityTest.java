/*
 * Checks LoginActivity with Robolectric. The first test presses the next-step button with the
 * agreement unticked, then with a ten-digit phone, then with a valid one. Only the last press may
 * start IdentifyCodeActivity, with the phone, captchaCode 1 and isWeb false. The second test finds
 * the ClickableSpans in the agreement text and invokes them directly. Through assertPage it checks
 * each started NewWebActivity intent's key and title, including the one from the separate service
 * link.
 */
package com.evterel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.activity.NewWebActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone entry screen: the agreement gate, the phone check, the system config and the code
 * screen; the agreement links.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Live.server();
    }

    @Test
    public void agreementPhoneThenCodeScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = login.findViewById(R.id.input_mobile_et);
        TextView agreement = login.findViewById(R.id.agreement_text);
        // A valid phone is set first, so the only thing that can stop the first press is the
        // unticked agreement.
        phone.setText("13900000201");

        login.findViewById(R.id.next_step_btn).performClick();
        assertNotNull(agreement.getAnimation()); // shakes, goes nowhere
        // Nothing was started, so the press went nowhere.
        assertNull(shadowOf(login).getNextStartedActivity());

        // This ticks the agreement, so the next press reaches the phone check.
        login.findViewById(R.id.agreement_shake).performClick();
        // Ten digits, one short of the eleven the check requires.
        phone.setText("1390000020");
        login.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请输入11位电话号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000201");
        login.findViewById(R.id.next_step_btn).performClick();
        Intent[] next = new Intent[1];
        // The system config is fetched before the screen moves on, so the start is polled for and
        // the intent is kept through the array.
        Live.waitFor("the code screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(IdentifyCodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13900000201", next[0].getStringExtra("phone"));
        assertEquals(1, next[0].getIntExtra("captchaCode", 0));
        // The default is true, so false here means the extra was set to false.
        assertFalse(next[0].getBooleanExtra("isWeb", true));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView agreement = login.findViewById(R.id.agreement_text);
        Spanned text = (Spanned) agreement.getText();
        // The two asserts below fix which index is which link before the links are clicked.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私权政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(agreement);
        assertPage(login, "privacyPolicy", "隐私权政策");
        links[1].onClick(agreement);
        assertPage(login, "passengerLogin", "用户协议");
        // The separate service link must open the same user agreement page as the second span.
        login.findViewById(R.id.service_tv).performClick();
        assertPage(login, "passengerLogin", "用户协议");
    }

    private static void assertPage(LoginActivity login, String key, String title) {
        // getNextStartedActivity consumes the intent, so each call checks only the page started by
        // the click just before it.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("key=" + key));
        assertEquals(title, page.getStringExtra("titleRes"));
    }
}
