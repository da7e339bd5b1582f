/*
 * Shows the driver's name and photo from the intent, takes a star rating and a comment, and posts
 * them as the evaluation of the order. On success the order id is appended to a JSON array of
 * strings stored under the preference "eva_ids". That array is read, extended and written back in
 * full. The submit button refuses a rating below one star.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanora.zhuanche.ZhuancheService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Evaluates the driver of a paid trip (extras "orderId", "driverPhoto", "driverName"): stars and a
 * comment go to the server; the order joins pref "eva_ids", the orders already evaluated.
 */
public class EvaActivity extends RxBaseActivity {

    /**
     * Taken from the "orderId" extra, 0 if missing; it is sent with the evaluation and recorded
     * after success.
     */
    private long orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_eva;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.trip_eva_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orderId = getIntent().getLongExtra("orderId", 0);
        ((TextView) findViewById(R.id.eva_driver_name)).setText(getIntent().getStringExtra("driverName"));
        String photo = getIntent().getStringExtra("driverPhoto");
        // With no photo name, Glide is not called and the image view keeps its layout default.
        if (!TextUtils.isEmpty(photo)) {
            // The extra holds a path that is joined to Config.IMG_SERVER; the image is drawn as a
            // circle, with the placeholder shown while it loads.
            Glide.with(this).load(Config.IMG_SERVER + photo)
                    .apply(new RequestOptions().transform(new GlideCircleTransform())
                            .placeholder(R.mipmap.ic_zhuanche_driver_photo_image))
                    .into((ImageView) findViewById(R.id.eva_avatar));
        }
        RatingBar rating = findViewById(R.id.eva_rating);
        EditText content = findViewById(R.id.eva_content);
        findViewById(R.id.eva_submit).setOnClickListener(v -> {
            // Zero stars counts as not rated. Any fractional rating is truncated by the int cast
            // below, e.g. 3.5 is sent as 3.
            if (rating.getRating() < 1) {
                ToastUtil.showMessage(this, "请为司机评分");
                return;
            }
            // The comment is trimmed and may be empty.
            evaluate((int) rating.getRating(), content.getText().toString().trim());
        });
    }

    private void evaluate(int star, String content) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .evaluate(orderId, star, content)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, o -> {
                    String ids = XApp.getMyPreferences().getString("eva_ids", "");
                    // An empty stored value starts a new list; otherwise the stored JSON is
                    // parsed, e.g. ["12"] becomes a list holding "12".
                    List<String> idList = TextUtils.isEmpty(ids) ? new ArrayList<>()
                            : new Gson().fromJson(ids, new TypeToken<ArrayList<String>>() { }.getType());
                    // Ids are kept as strings; an order evaluated twice is added twice.
                    idList.add(String.valueOf(orderId));
                    // The whole list is serialised again on each success, e.g. ["12","15"], and
                    // apply writes it asynchronously.
                    XApp.getEditor().putString("eva_ids", new Gson().toJson(idList)).apply();
                    ToastUtil.showMessage(this, "评价成功");
                    finish();
                })));
    }
}
