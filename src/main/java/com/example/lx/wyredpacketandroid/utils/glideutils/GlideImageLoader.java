/*
 * Banner image loader that hands each path straight to Glide and loads it into the given
 * ImageView, leaving the view's own scaling as it is.
 */
package com.example.lx.wyredpacketandroid.utils.glideutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.wyredpacketandroid.utils.customview.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    /**
     * The memory cache stays on but disk caching is off, so an image that is no longer in memory
     * is fetched again from its source.
     */
    @Override public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法

        Glide.with(context).load(path).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
