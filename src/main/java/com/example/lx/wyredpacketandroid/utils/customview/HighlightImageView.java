/*
 * Draws its drawable with a half-oval notch cut out of the top center. onDraw renders the drawable
 * into a bitmap the size of the view, XORs a white mask from createMaskBitmap over it so that
 * pixels opaque in both cancel out, and draws the result. The composed bitmap is held weakly and
 * the mask strongly. invalidate drops both, so the next onDraw rebuilds them at the view's current
 * size.
 */
package com.example.lx.wyredpacketandroid.utils.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.example.lx.wyredpacketandroid.utils.DensityUtil;

import java.lang.ref.WeakReference;

public class HighlightImageView extends AppCompatImageView {

    private static final String TAG = "HighlightImageView";

    /**
     * Shared by every instance. XOR leaves a pixel clear where both mask and image are opaque, and
     * shows the mask where the image is clear.
     */
    private static final Xfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    protected Context context;
    private Paint paint;
    /**
     * Held weakly so the composed bitmap can be collected. onDraw rebuilds it whenever get()
     * returns null.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private Bitmap maskBitmap;

    public HighlightImageView(Context context) {
        super(context);
        init(context);
    }

    public HighlightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HighlightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Forces both bitmaps to be rebuilt on the next draw. The mask is recycled but left non-null,
     * which is why onDraw checks isRecycled rather than only null.
     */
    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layout editor preview draws the plain image without building any bitmaps.
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            int countId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Bitmap bitmap = null;
                if (cachedBitmap != null) {
                    bitmap = cachedBitmap.get();
                }
                // Rebuilds when the bitmap was never built, was collected or was recycled. With no
                // drawable, bitmap stays null and nothing is drawn.
                if (bitmap == null || bitmap.isRecycled()) {
                    Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // Sized to the view at draw time. A view with zero width or height makes
                        // createBitmap throw, and the catch below absorbs it.
                        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas bitmapCanvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, getWidth(), getHeight());
                        drawable.draw(bitmapCanvas);
                        if (maskBitmap == null || maskBitmap.isRecycled()) {
                            maskBitmap = createMaskBitmap();
                        }
                        // The paint is shared with the final draw below, so it is reset before the
                        // XOR pass to clear earlier state.
                        paint.reset();
                        paint.setFilterBitmap(false);
                        paint.setXfermode(xorMode);
                        bitmapCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                        cachedBitmap = new WeakReference<Bitmap>(bitmap);

                    }
                }
                if (bitmap != null) {
                    // Clears the XOR mode so the finished bitmap is drawn onto the layer normally.
                    paint.setXfermode(null);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
            } catch (Exception e) {
                // On any exception, nothing is drawn for this frame and a collection is requested.
                // The finally block still restores the layer saved above.
                System.gc();
            } finally {
                canvas.restoreToCount(countId);
            }
        }
    }
    /**
     * Builds a white half-oval on a transparent bitmap the size of the view. drawArc from 0 to 180
     * degrees with useCenter true sweeps clockwise through the bottom of the oval. Only the half
     * below the top edge, 31dp deep, lands inside the bitmap.
     */
    public Bitmap createMaskBitmap(){
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float width = getWidth();
        int top = getHeight()-getHeight();
        // The oval is 52dp wide, centered on width/2, and spans -31dp to +31dp around the top edge
        // (top is always 0).
        RectF rectF = new RectF(width/2-DensityUtil.dipToPx(getContext(),26),top-DensityUtil.dipToPx(getContext(),31), width/2+DensityUtil.dipToPx(getContext(),26),top+DensityUtil.dipToPx(getContext(),31));
        canvas.drawArc(rectF,0,180,true,paint);
        return bitmap;
    }

}
