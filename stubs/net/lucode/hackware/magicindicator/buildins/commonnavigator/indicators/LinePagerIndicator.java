/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * Draws a line at the bottom of the strip under the selected title, sliding from the previous one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator
{
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors;
    private Interpolator startInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int selectedIndex;
    private View fromTitle;
    private View toTitle;
    private float fraction = 1;
    private ValueAnimator animator;

    public LinePagerIndicator(Context context)
    {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight)
    {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius)
    {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors)
    {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    /** Paces the line's leading edge as it slides to a newly selected title. */
    public void setStartInterpolator(Interpolator startInterpolator)
    {
        this.startInterpolator = startInterpolator;
    }

    @Override
    public void onPageSelected(int index, View titleView)
    {
        selectedIndex = index;
        fromTitle = toTitle;
        toTitle = titleView;
        if (animator != null)
        {
            animator.cancel();
        }
        if (fromTitle == null)
        {
            fraction = 1;
            invalidate();
            return;
        }
        // The line slides over a fixed 200 ms after selection; MagicIndicator moves it with the
        // pager's scroll offset instead.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (toTitle == null)
        {
            return;
        }
        float[] to = edges(toTitle);
        float left = to[0];
        float right = to[1];
        if (fromTitle != null && fraction < 1)
        {
            float[] from = edges(fromTitle);
            left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(fraction);
            // The right edge always moves linearly; MagicIndicator also lets an end interpolator
            // pace it.
            right = from[1] + (to[1] - from[1]) * fraction;
        }
        // One colour per index and no blending here; MagicIndicator fades between neighbouring
        // colours as the pager scrolls.
        paint.setColor(colors == null || colors.isEmpty() ? 0xFF000000 : colors.get(selectedIndex % colors.size()));
        line.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    /** Left and right end of the line under a title, in the strip's coordinates. */
    private float[] edges(View title)
    {
        float centre = (title.getLeft() + title.getRight()) / 2f;
        if (mode == MODE_EXACTLY)
        {
            return new float[]{centre - lineWidth / 2, centre + lineWidth / 2};
        }
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView)
        {
            TextView text = (TextView) title;
            float width = text.getPaint().measureText(text.getText().toString());
            return new float[]{centre - width / 2, centre + width / 2};
        }
        return new float[]{title.getLeft(), title.getRight()};
    }
}
