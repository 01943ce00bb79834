/*
 * Strategy Banner calls once per image in start() to fill that page's ImageView from the raw
 * source object.
 */
package com.example.lx.wyredpacketandroid.utils.customview.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner 的图片加载方式：把 path（网址、Uri 等）显示到 imageView 上
 */
public abstract class ImageLoader
{
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
