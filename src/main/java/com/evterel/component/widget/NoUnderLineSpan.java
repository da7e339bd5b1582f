/*
 * A ClickableSpan that opens NewWebActivity with the given title resource and key. It is drawn in
 * the component_link colour with no underline.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evterel.component.R;
import com.evterel.component.activity.NewWebActivity;

/**
 * A link without underline that opens the web page of the given key.
 */
public class NoUnderLineSpan extends ClickableSpan {
    private final Context context;
    private final String key;
    private final int title;

    public NoUnderLineSpan(Context context, String key, @StringRes int title) {
        this.context = context;
        this.key = key;
        this.title = title;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Uses the context passed to the constructor, not the context of the clicked view.
        NewWebActivity.goWebActivity(context, title, key);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so these two settings replace the default link colour and
        // underline.
        ds.setColor(ContextCompat.getColor(context, R.color.component_link));
        ds.setUnderlineText(false);
    }
}
