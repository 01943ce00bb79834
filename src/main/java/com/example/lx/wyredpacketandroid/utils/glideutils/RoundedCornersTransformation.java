/*
 * Glide bitmap transformation that repaints each decoded bitmap with rounded corners onto a
 * same-sized ARGB_8888 bitmap, reusing one from Glide's pool when it can. The constructor fixes
 * the radius in pixels, transform hands the work to drawRoundedCorners, and getId puts the radius
 * into the cache key.
 */
package com.example.lx.wyredpacketandroid.utils.glideutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角图片变换，圆角半径以dp传入
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels, already scaled from dp by the constructor.
     */
    private float radius = 0f;


    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        // Uses the system display density, so a radius of 8 on a density of 2.0 gives 16 px
        // corners.
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * outWidth and outHeight are ignored, so the output always has the input bitmap's size.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return drawRoundedCorners(pool, toTransform);
    }

    private Bitmap drawRoundedCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        // pool.get can return null when no matching bitmap is pooled, so a new one is created
        // below.
        Bitmap roundBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (roundBitmap == null) {
            roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();
        // A CLAMP shader paints each source pixel at its own coordinates. The round rect covers
        // the whole bitmap, so the image is reproduced with only the corners cut away.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawRoundRect(rect, radius, radius, paint);
        return roundBitmap;
    }

    @Override
    public String getId() {
        // The radius, rounded to whole pixels, is part of the id, so transformations with
        // different radii are cached apart. For example, 15.6 px and 16.4 px both end in 16.
        return getClass().getName() + Math.round(radius);
    }
}
