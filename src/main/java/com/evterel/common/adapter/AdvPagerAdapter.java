/*
 * Builds one ImageView per ad as a ViewPager page. Each page loads its picture with Glide over the
 * default banner, or shows that banner itself for the "local_image" marker. The page object handed
 * back to the pager is the view itself, and every data change makes the pager rebuild all pages.
 */
package com.evterel.common.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evterel.common.R;
import com.evterel.common.entity.AdvInfo;
import com.evterel.component.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of ad pictures: the home banner, or the ads of the home pop-up (isPopup: whole picture
 * shown). "local_image" is the app's own placeholder banner; a tap opens the ad's link.
 */
public class AdvPagerAdapter extends PagerAdapter {
    private final boolean isPopup;
    /**
     * Kept as given, not copied: getAdvInfos returns this same list, and later edits to it show
     * after the next notifyDataSetChanged.
     */
    private List<AdvInfo> advInfos = new ArrayList<>();

    public AdvPagerAdapter(boolean isPopup) {
        this.isPopup = isPopup;
    }

    public List<AdvInfo> getAdvInfos() {
        return advInfos;
    }

    public void setAdvInfos(List<AdvInfo> advInfos) {
        this.advInfos = advInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return advInfos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so new pictures
        // show even at unchanged positions.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AdvInfo info = advInfos.get(position);
        ImageView image = new ImageView(container.getContext());
        // Pop-up pages fit the whole picture inside the view; banner pages crop it to fill the
        // view.
        image.setScaleType(isPopup ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        if ("local_image".equals(info.advertisementImg)) {
            image.setImageResource(R.drawable.home_banner_default);
        } else {
            Glide.with(container.getContext()).load(info.advertisementImg)
                    .placeholder(R.drawable.home_banner_default).into(image);
        }
        // An ad with an empty or null link gets no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(info.urlAddress)) {
            image.setOnClickListener(v -> v.getContext().startActivity(
                    new Intent(v.getContext(), WebActivity.class).putExtra("url", info.urlAddress)));
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
