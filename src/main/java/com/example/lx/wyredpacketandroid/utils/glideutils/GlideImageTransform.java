/*
 * The same circle crop as its parent; because getId uses the runtime class name, its results carry
 * a separate id.
 */
package com.example.lx.wyredpacketandroid.utils.glideutils;

import android.content.Context;

/**
 * 领取人头像的变换：与 CircleCropTransformation 相同的圆形裁剪
 */
public class GlideImageTransform extends CircleCropTransformation
{
    public GlideImageTransform(Context context)
    {
        super(context);
    }
}
