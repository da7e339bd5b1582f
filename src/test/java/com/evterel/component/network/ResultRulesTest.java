/*
 * Feeds hand-built EmResult2 answers and a raw IOException through the result functions into
 * MySubscriber. The listener appends what arrives to two lists, next and errors, which JUnit
 * creates fresh for each test. Only the first test passes an activity with the first flag set, and
 * only there is a toast expected.
 */
package com.evterel.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evterel.component.app.XApp;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The result functions and MySubscriber: a success code passes the data on, any other code or a
 * failure reaches the listener's onError with its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XApp.class)
public class ResultRulesTest {
    private final List<Object> next = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    /**
     * Records onNext values and onError codes in the order they arrive.
     */
    private HaveErrSubscriberListener<Object> listener() {
        return new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object o) {
                next.add(o);
            }

            @Override
            public void onError(int code) {
                errors.add(code);
            }
        };
    }

    /**
     * Builds an answer with the given code, message and data; in these tests code 1 is the success
     * code.
     */
    private static <T> EmResult2<T> result(int code, String message, T data) {
        EmResult2<T> r = new EmResult2<>();
        r.setCode(code);
        r.setMessage(message);
        r.setData(data);
        return r;
    }

    @Test
    public void dataAnswerPassesDataOnSuccessAndCodeOtherwise() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The success answer's data reaches onNext unchanged, while the unopened-business code
        // reaches onError with the same code and no data.
        Observable.just(result(1, "ok", (Object) "data")).map(new HttpResultFunc2<>())
                .subscribe(new MySubscriber<>(activity, true, false, listener()));
        Observable.just(result(ErrCode.UNOPENED_BUSINESS_ERR.getCode(), "未开通", (Object) "x"))
                .map(new HttpResultFunc2<>())
                .subscribe(new MySubscriber<>(activity, true, false, listener()));

        assertEquals(List.of("data"), next);
        assertEquals(List.of(ErrCode.UNOPENED_BUSINESS_ERR.getCode()), errors);
        // A screen's own request (loading shown) also tells the user the server's message.
        assertEquals("未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainAnswerFilterRaisesTheCodeAndQuietFilterDrops() {
        // Code 5 raised by HttpResultFunc reaches onError, and code 1 passes on to onNext.
        // HttpResultFunc3 drops code 5 with no error at all, so the totals are one next and one
        // error.
        EmResult refused = result(5, "no", null);
        Observable.just(refused).filter(new HttpResultFunc<>())
                .subscribe(new MySubscriber<>(null, false, false, listener()));
        Observable.just((EmResult) result(1, "ok", null)).filter(new HttpResultFunc<>())
                .subscribe(new MySubscriber<>(null, false, false, listener()));
        Observable.just(refused).filter(new HttpResultFunc3<>())
                .subscribe(new MySubscriber<>(null, false, false, listener()));

        assertEquals(1, next.size());
        assertEquals(List.of(5), errors);
    }

    @Test
    public void networkFailureReachesOnErrorWithItsCode() {
        // An IOException has no server code, so it is mapped to ErrCode.NETWORK_ERR's code.
        Observable.error(new IOException("refused"))
                .subscribe(new MySubscriber<>(null, false, false, listener()));
        assertEquals(List.of(ErrCode.NETWORK_ERR.getCode()), errors);
        assertTrue(next.isEmpty());
    }
}
