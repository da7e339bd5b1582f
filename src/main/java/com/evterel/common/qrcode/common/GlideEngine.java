/*
 * Supplies the album picker with one shared loader that shows every picture with Glide. Full views
 * load the picture as it is into the given ImageView. Folder covers and grid cells are
 * centre-cropped so they fill their view.
 */
package com.evterel.common.qrcode.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The album picker's image loading (PictureSelector 2.7 needs one): Glide shows the pictures.
 */
public final class GlideEngine implements ImageEngine {
    /**
     * Created once; createGlideEngine hands out this same object, and the private constructor
     * allows no other instance.
     */
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // Draws into imageView only, the same way as the simpler overload above.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
