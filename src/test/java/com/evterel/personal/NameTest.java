/*
 * Checks the nickname screen against the stub server. An empty name is refused on the screen. A
 * name the server judges sensitive ends the screen with a warning and leaves the stored name
 * empty. An accepted name is saved. profile() asks the server afresh each time, so the name
 * assertions read the server's state rather than the screen's.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.activity.NameActivity;
import com.google.gson.Gson;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The name screen: empty input, the sensitive-text check, then the name saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class NameTest {
    @BeforeClass
    public static void server() throws Exception {
        Live.server();
    }

    /**
     * Builds the passenger API on Config.HOST, blocks for the first answer for the current
     * passenger id and unwraps it through HttpResultFunc2. It must run after login, since
     * EmUtil.getPasId() supplies the id.
     */
    private static PassengerInfoResult profile() {
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPassengerInfo(EmUtil.getPasId()).map(new HttpResultFunc2<>()).toBlocking().first();
    }

    @Test
    public void nameIsCheckedThenSavedOnTheServer() {
        Live.login("13700000201");
        // The profile as the home screen caches it.
        XApp.getEditor().putString("userInfo", new Gson().toJson(profile())).commit();
        NameActivity a = Robolectric.setupActivity(NameActivity.class);
        EditText name = a.findViewById(R.id.et_name);

        a.findViewById(R.id.name_bt).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("赌博大王");
        a.findViewById(R.id.name_bt).performClick();
        // The screen finishing marks the server's answer. The toast and the still-empty server
        // name then show that the sensitive name was refused, not saved.
        Live.waitFor("sensitive answer", a::isFinishing);
        assertEquals("您输入的名称涉及敏感信息，请重新选择!", ShadowToast.getTextOfLatestToast());
        assertEquals("", profile().name);

        NameActivity b = Robolectric.setupActivity(NameActivity.class);
        ((EditText) b.findViewById(R.id.et_name)).setText("张三");
        b.findViewById(R.id.name_bt).performClick();
        ((EditText) b.findViewById(R.id.et_name)).setText("赌博大王"); // typed while the check runs
        Live.waitFor("saved", b::isFinishing);
        assertEquals("更新成功!", ShadowToast.getTextOfLatestToast());
        // The server holds 张三, the text present at the click, so the save uses the value read when
        // the button was pressed, not the field's later content.
        assertEquals("张三", profile().name);
    }
}
