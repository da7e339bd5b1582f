/*
 * Builds a title bar in code from a 12dp unit: an icon on the start side, a title centred in the
 * whole bar and a text action on the end side. The icon and the action start hidden and appear
 * only when their setters are called. Every setter returns this, so calls can be chained. The
 * colour setters take resource ids, which are resolved on each call.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evterel.component.R;

/**
 * The screens' title bar: a left icon, a centred title and a right text action.
 */
public class CusToolbar extends RelativeLayout {
    private final ImageView leftIcon;
    private final TextView title;
    private final TextView rightText;

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels, for example 36 on a 3.0-density screen; four of these units (48dp) give
        // the bar's minimum height and the icon's side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        setBackgroundColor(ContextCompat.getColor(context, R.color.component_toolbar_bg));

        leftIcon = new ImageView(context);
        // One unit of padding on each side of the 48dp square icon leaves a 24dp image area.
        leftIcon.setPadding(pad, pad, pad, pad);
        leftIcon.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(pad * 4, pad * 4);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftIcon, lp);

        title = new TextView(context);
        // A plain number passed to setTextSize is taken as sp.
        title.setTextSize(18);
        title.setTextColor(ContextCompat.getColor(context, R.color.component_toolbar_text));
        title.setSingleLine();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space between the icon and the action.
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        rightText = new TextView(context);
        rightText.setTextSize(15);
        rightText.setTextColor(ContextCompat.getColor(context, R.color.component_toolbar_text));
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(pad, 0, pad, 0);
        rightText.setVisibility(GONE);
        // The action is as tall as the icon, and its centre gravity keeps the text in the middle
        // of that height.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, pad * 4);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightText, lp);
    }

    public CusToolbar setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CusToolbar setTitle(@StringRes int text) {
        title.setText(text);
        return this;
    }

    public CusToolbar setTitleColor(@ColorRes int color) {
        title.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public CusToolbar setRightTextColor(@ColorRes int color) {
        rightText.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public CusToolbar setBackGroundColor(@ColorRes int color) {
        // Calls the parent's setBackgroundColor with the resolved colour int.
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public CusToolbar setLeftIcon(@DrawableRes int icon, View.OnClickListener listener) {
        leftIcon.setImageResource(icon);
        leftIcon.setOnClickListener(listener);
        // Once shown here, the icon stays visible, because no setter in this class hides it again.
        leftIcon.setVisibility(VISIBLE);
        return this;
    }

    /** The standard back arrow with the given action. */
    public CusToolbar setLeftBack(View.OnClickListener listener) {
        return setLeftIcon(R.drawable.component_ic_back, listener);
    }

    /** An empty text hides the action. */
    public CusToolbar setRightText(String text, View.OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        return this;
    }
}
