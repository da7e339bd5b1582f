/*
 * Drives the feedback screen as one passenger against the stub server. An empty submit is refused
 * with a toast. A filled submit is sent and comes back as the single row of the list, and tapping
 * that row records the start of the detail screen. That screen is then built from the recorded
 * intent and checked for the content and the empty reply. The checks follow the clicks in order,
 * because the list, the toast and the detail intent each exist only after the step before them.
 */
package com.evterel.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.activity.FeedBackActivity;
import com.evterel.personal.activity.FeedBackDetailActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** P6: feedback sent from the screen JumpUtil opens (order id 0), listed, and a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class so the stub server can be reached before the login below.
        Live.server();
    }

    @Test
    public void feedbackIsSentListedAndOpensItsDetail() {
        Live.login("13700000601");
        // As JumpUtil.jumpToFeedBack opens it from the home menu (HomeActivityTest follows that menu): no order.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("orderId", 0L);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        RecyclerView list = a.findViewById(com.evterel.common.R.id.feedback_list);

        // With the content field still empty, the submit stops before any request, so the latest
        // toast is the input prompt.
        a.findViewById(com.evterel.common.R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(com.evterel.common.R.id.feedback_content)).setText("司机很准时");
        a.findViewById(com.evterel.common.R.id.feedback_submit).performClick();
        // Exactly one row shows that the new passenger had no earlier feedback and that the sent
        // item came back from the server. The success toast is read only after this, once the
        // answer has arrived.
        Live.waitFor("listed", () -> list.getChildCount() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Live.screen(a).containsAll(java.util.List.of("专车", "处理中", "司机很准时")));

        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent recorded by the row click. Robolectric does
        // not run it, so the detail activity is built from it by hand on the next lines.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeedBackDetailActivity d = Robolectric.buildActivity(FeedBackDetailActivity.class, detail).setup().get();
        Live.waitFor("detail", () -> Live.screen(d).stream().anyMatch(t -> t.contains("反馈内容: 司机很准时")
                && t.contains("回复: 暂无回复")));
    }
}
