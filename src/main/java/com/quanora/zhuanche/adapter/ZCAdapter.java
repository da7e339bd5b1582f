/*
 * Pager adapter over a list of VehicleModel. setmList replaces the list and notifies the pager.
 * instantiateItem inflates one page per position, loads the picture through Glide and wires the
 * tap callback. destroyItem removes the page. Because getItemPosition marks every page as changed,
 * a notify rebuilds the visible pages from the new list.
 */
package com.quanora.zhuanche.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evterel.component.Config;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The car models of the create panel's pager: the model's picture and name; tapping the picture
 * picks the model.
 */
public class ZCAdapter extends PagerAdapter {
    /**
     * Receives the model whose picture was tapped.
     */
    public interface ImgSelectInterface {
        void onImgSelect(VehicleModel vehicleModel);
    }

    private final Fragment fragment;
    /**
     * Starts empty, so the pager shows no pages before setmList is called.
     */
    private List<VehicleModel> mList = new ArrayList<>();
    private ImgSelectInterface imgSelectInterface;

    public ZCAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImgSelectInterface(ImgSelectInterface imgSelectInterface) {
        this.imgSelectInterface = imgSelectInterface;
    }

    /**
     * The given list is kept as is; later changes to it appear only after another notify.
     */
    public void setmList(List<VehicleModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The click listener below captures this model, so each page reports its own model.
        VehicleModel model = mList.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_zc_car, container, false);
        ImageView img = page.findViewById(R.id.zc_car_img);
        ((TextView) page.findViewById(R.id.zc_car_name)).setText(model.modelName);
        // image is a path appended to Config.IMG_SERVER; without one, the picture view keeps its
        // layout default.
        if (model.image != null) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle.
            Glide.with(fragment).load(Config.IMG_SERVER + model.image).into(img);
        }
        img.setOnClickListener(v -> {
            // The callback is read at tap time, so it can be set after the pages already exist.
            if (imgSelectInterface != null) {
                imgSelectInterface.onImgSelect(model);
            }
        });
        // The page must be added to the container here; the pager does not add it itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages are made again when the list changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
