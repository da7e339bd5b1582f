/*
 * Tests the balance recharge screen for a logged-in passenger. open can first credit the account
 * on the stub server, and it waits until the four presets and a balance ending in the unit suffix
 * appear. Each test then picks or types an amount and presses confirm. Where a sheet opens, it
 * acts on the latest dialog, and every channel there ends unpaid with the FAILED toast. The
 * controller saved by open is destroyed after each test.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evterel.component.activity.WebActivity;
import com.evterel.personal.activity.BalanceRechargeActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;
import com.taltanix.daijia.consumer.shuangchuang.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance recharge: presets, balance, the amount rules, the pay sheet and each channel's answer. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRechargeTest {
    private static final String FAILED = "支付失败,请稍候再试";
    /**
     * Set by open; each test calls open before touching them, and close relies on opened being
     * set.
     */
    private ActivityController<BalanceRechargeActivity> opened;
    private BalanceRechargeActivity a;

    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    private void open(String phone, double credit) throws Exception {
        Live.login(phone);
        // A credit of zero or less skips the recharge, so the account keeps whatever balance the
        // server holds for it.
        if (credit > 0) {
            Live.server().recharge(phone, credit);
        }
        // The phone number goes in as the accountNum extra, which the screen shows.
        opened = Robolectric.buildActivity(BalanceRechargeActivity.class, new Intent().putExtra("accountNum", phone)).setup();
        a = opened.get();
        // Presets and balance arrive from the server, so the test polls for their texts instead of
        // reading them right after setup.
        Live.waitFor("presets and balance", () -> Live.screen(a).containsAll(java.util.List.of("50.0", "100.0", "200.0", "500.0"))
                && Live.screen(a).stream().anyMatch(t -> t.endsWith(" 元")));
    }

    @After
    public void close() {
        opened.destroy(); // off the EventBus
    }

    private Dialog confirm() {
        a.findViewById(R.id.recharge_confirm).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserts that only the preset at index is checked, or none for -1. Index 1 is 100 and index 3
     * is 500, as the tests' amounts show.
     */
    private void assertChecked(int index) {
        int[] ids = {R.id.cb_lv1, R.id.cb_lv2, R.id.cb_lv3, R.id.cb_lv4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("preset " + i, i == index, ((CheckBox) a.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void rechargeShowsThePaySheetAndEachChannelAnswersUnpaid() throws Exception {
        open("13700000301", 20);
        // The credit of 20 is shown with two decimals.
        assertTrue(Live.screen(a).contains("20.00 元"));
        assertTrue(Live.screen(a).contains("13700000301"));

        a.findViewById(R.id.cb_lv2).performClick();
        Dialog sheet = confirm();
        assertTrue(Live.screen(a).contains("¥100.0"));
        // The balance channel is hidden on the sheet when recharging.
        assertEquals(View.GONE, sheet.findViewById(com.evterel.common.R.id.yue_pay_tv).getVisibility());

        // WeChat: the answer comes back through the app's WXPayEntryActivity.
        sheet.findViewById(com.evterel.common.R.id.wechat_pay_tv).performClick();
        Live.waitFor("WeChat", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Creating WXPayEntryActivity from the intent the sheet started delivers the payment
        // answer, and an unpaid one shows FAILED.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity()).create();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        confirm().findViewById(com.evterel.common.R.id.alipay_pay_tv).performClick();
        Live.waitFor("Alipay", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));

        // The bank app is not installed: its download page opens.
        confirm().findViewById(com.evterel.common.R.id.agricultural_pay_tv).performClick();
        Live.waitFor("bank page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("abchina.com"));
        // No channel's answer closes the recharge screen.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void amountMustBeValidAndOnlyOnePresetIsChecked() throws Exception {
        open("13700000302", 0);
        EditText custom = a.findViewById(R.id.rc_et_money);
        // Confirming with nothing chosen, and then with 0, gives the same toast. The reset makes
        // the second check see a new toast.
        confirm();
        assertEquals("请输入或选择有效金额", ShadowToast.getTextOfLatestToast());
        custom.setText("0");
        ShadowToast.reset();
        confirm();
        assertEquals("请输入或选择有效金额", ShadowToast.getTextOfLatestToast());

        // Checking a second preset unchecks the first, leaving only index 2.
        a.findViewById(R.id.cb_lv1).performClick();
        a.findViewById(R.id.cb_lv3).performClick();
        assertChecked(2);
        // Typing unchecks the presets; an amount equal to one checks it alone.
        custom.requestFocus();
        assertChecked(-1);
        custom.setText("500");
        assertChecked(3);
        custom.setText("33");
        assertChecked(-1);
        confirm();
        // The typed 33 is the amount the pay sheet shows, with one decimal.
        assertTrue(Live.screen(a).contains("¥33.0"));
    }
}
