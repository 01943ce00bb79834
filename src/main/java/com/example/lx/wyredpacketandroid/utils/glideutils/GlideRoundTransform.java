/*
 * Passes the context and the dp radius unchanged to RoundedCornersTransformation and adds nothing
 * of its own.
 */
package com.example.lx.wyredpacketandroid.utils.glideutils;

import android.content.Context;

/**
 * Glide圆角变换，圆角半径以dp传入：与 RoundedCornersTransformation 是同一变换
 */
public class GlideRoundTransform extends RoundedCornersTransformation
{
    public GlideRoundTransform(Context context, int radius)
    {
        super(context, radius);
    }
}
