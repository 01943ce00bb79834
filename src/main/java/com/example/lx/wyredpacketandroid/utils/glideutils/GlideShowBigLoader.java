/*
 * Banner image loader that stretches each image to fill its ImageView before Glide loads it. It
 * differs from GlideImageLoader only in these view settings.
 */
package com.example.lx.wyredpacketandroid.utils.glideutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.wyredpacketandroid.utils.customview.banner.loader.ImageLoader;

/**
 * 显示大图：图片以FIT_XY方式铺满，并调整视图边界
 */
public class GlideShowBigLoader extends ImageLoader {

    @Override public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY ignores aspect ratio, so a 400x200 image in a 300x300 view is squashed to
        // 300x300. Adjusting bounds lets a view with wrap_content size itself to the image.
        imageView.setAdjustViewBounds(true);
        Glide.with(context).load(path).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
